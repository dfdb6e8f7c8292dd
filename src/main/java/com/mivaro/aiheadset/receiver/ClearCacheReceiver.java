/*
 * Handles the clear-cache broadcast by starting this app's delete-VUI-data service; any other
 * action, or a null intent, is ignored.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;

public class ClearCacheReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("ClearCacheReceiver");
        if(intent == null || !"com.mivaro.ailabs.soundbox.action.CLEAR_CACHE".equals(intent.getAction())) {
            return;
        }
        LogUtils.debug("ACTION_CLEAR_CACHE  "+intent.getAction());

        //启动清理数据的服务
        Intent deleteDataIntent = new Intent("com.mivaro.ailabs.soundbox.action.DELETE_VUI_DATA_SERVICE");
        // Pinning the intent to this app's own package makes it explicit, which startService
        // requires for service intents on modern Android.
        deleteDataIntent.setPackage(context.getPackageName());
        context.startService(deleteDataIntent);
    }
}
