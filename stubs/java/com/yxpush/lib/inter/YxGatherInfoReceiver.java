// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.inter;

public interface YxGatherInfoReceiver {
    void onGatherInfoSuccess(String token);

    void onGatherInfoFailure(String message);
}
