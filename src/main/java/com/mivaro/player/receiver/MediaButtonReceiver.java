package com.mivaro.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.mivaro.aiheadset.utils.LogUtils;

/**
 * Receives the media buttons (headset keys) while a player engine holds them and passes each key
 * press on to the engines as ACTION_ON_MEDIA_BUTTON_CLICK with its "keycode".
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // One press sends a DOWN and an UP event; only the UP event is passed on.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        LogUtils.debug("media button " + keyEvent.getKeyCode());
        Intent clickIntent = new Intent("com.mivaro.ailabs.soundbox.action.ACTION_ON_MEDIA_BUTTON_CLICK");
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra("keycode", keyEvent.getKeyCode());
        context.sendBroadcast(clickIntent);
    }
}
