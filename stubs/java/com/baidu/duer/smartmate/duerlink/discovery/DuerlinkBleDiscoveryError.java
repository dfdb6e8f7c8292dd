// Stand-in for the speaker SDK's BLE discovery errors.
package com.baidu.duer.smartmate.duerlink.discovery;

public enum DuerlinkBleDiscoveryError {
    BLE_NOT_SUPPORTED,
    BT_NOT_ENABLED
}
