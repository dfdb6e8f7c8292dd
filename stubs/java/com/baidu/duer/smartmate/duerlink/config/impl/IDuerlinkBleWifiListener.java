// Stand-in for the speaker SDK's result callback of BLE provisioning.
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

public interface IDuerlinkBleWifiListener {
    void onSuccess(DuerBleDevice device);

    void onFail(DuerBleDevice device, DuerlinkError error);
}
