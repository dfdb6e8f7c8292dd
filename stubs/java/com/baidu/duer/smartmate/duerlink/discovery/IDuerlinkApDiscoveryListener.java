// Stand-in for the speaker SDK's access-point discovery callback.
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;

import java.util.List;

public interface IDuerlinkApDiscoveryListener {
    void onDiscovery(DuerApDevice device);

    void onDiscoveryComplete(List<DuerApDevice> devices);

    void onDiscoveryFail(DuerlinkApDiscoveryError error);
}
