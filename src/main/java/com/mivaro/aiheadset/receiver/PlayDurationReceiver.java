/*
 * Receives the player-duration broadcast and, for that action only, writes a debug log; it reads
 * no extras and starts no further work.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;

public class PlayDurationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null || !"com.mivaro.ailabs.soundbox.action.PLAYER_DURATION".equals(intent.getAction())) {
            return;
        }
        LogUtils.debug("PlayDurationReceiver  "+intent.getAction());
    }
}
