// Stand-in for the speaker SDK's access-point discovery errors.
package com.baidu.duer.smartmate.duerlink.discovery;

public enum DuerlinkApDiscoveryError {
    WIFI_NOT_ENABLED,
    SCAN_FAILED
}
