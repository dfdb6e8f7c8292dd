package com.mivaro.base.login.bean;

/**
 * Answer of the device binding service: the device id under "key".
 */
public class OldDeviceIdBean {

    private String key;

    public String getKey() {
        return key;
    }
}
