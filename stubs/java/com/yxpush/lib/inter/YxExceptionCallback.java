// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.inter;

import com.yxpush.lib.bean.YxException;

public interface YxExceptionCallback {
    void callback(YxException e);
}
