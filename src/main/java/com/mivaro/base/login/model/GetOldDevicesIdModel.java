/*
 * Collects device identifiers (device info, Android ID, WLAN MAC and IMEI) through the odin
 * DeviceUtil and posts them to the device-binding endpoint.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.odin.utils.DeviceUtil;

import java.util.HashMap;

/**
 * 描述：原设备id接口
 */

public class GetOldDevicesIdModel implements IGetOldDevicesIdModel {
    @Override
    public void getOldDevicesId(ICallBack cb) {
        HashMap<String, Object> contents = new HashMap<>();
        contents.put("type", "Android");
        // Each lookup uses the Application context that LoginConfigManage.init stored.
        contents.put("odin", DeviceUtil.getDeviceInfo(LoginConfigManage.getInstance().getmContext()));
        contents.put("androidId", DeviceUtil.getAndroidID(LoginConfigManage.getInstance().getmContext()));
        contents.put("mac", DeviceUtil.getWLANMACAddress(LoginConfigManage.getInstance().getmContext()));
        contents.put("imei", DeviceUtil.getIMEI(LoginConfigManage.getInstance().getmContext()));
        HttpHelper.obtain().post(LoginConfigManage.getInstance().getOldDevicesIdUrl(), null, contents, cb);
    }
}
