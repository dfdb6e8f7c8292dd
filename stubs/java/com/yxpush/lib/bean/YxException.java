// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.bean;

public class YxException extends Exception {
    public YxException(String message, Throwable cause) {
        super(message, cause);
    }
}
