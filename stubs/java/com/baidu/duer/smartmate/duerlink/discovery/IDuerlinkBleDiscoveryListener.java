// Stand-in for the speaker SDK's BLE discovery callback.
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;

import java.util.List;

public interface IDuerlinkBleDiscoveryListener {
    void onDiscovery(DuerBleDevice device);

    void onDiscoveryFail(DuerlinkBleDiscoveryError error);

    void onDiscoveryComplete(List<DuerBleDevice> devices);
}
