// Stand-in for the speaker SDK's result callback of AP provisioning.
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

public interface IDuerlinkApWifiListener {
    void onSuccess(DuerApDevice device);

    void onFail(DuerApDevice device, DuerlinkError error);
}
