/*
 * Connects the bar to the local player service: on connect it stores the controller proxy,
 * registers the bar's listener, shows play/pause and pushes the current state; on disconnect it
 * clears the controller and the bound flag.
 */
package com.mivaro.aiheadset.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.mivaro.player.IMediaController;

class MediaServiceConnection implements ServiceConnection {
    final FloatingMusicBar bar;

    MediaServiceConnection(FloatingMusicBar view) {
        this.bar = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The flag is also set here, so a later detach or mode switch unbinds even if it was read
        // first.
        bar.isLocalMediaServiceBind = true;
        bar.mediaController = IMediaController.Stub.asInterface(service);
        try {
            bar.mediaController.registerPlayStatusListener(bar.mediaStatusListener);
            bar.playPauseIb.post(() -> {
                bar.playPauseIb.setVisibility(View.VISIBLE);
            });
            bar.updatePlayStatus(bar.mediaController.isPlaying());
            bar.updateAudioList(bar.mediaController.getAudioList(), bar.mediaController.getCurrentIndex());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the controller makes the bar's local controls do nothing until the next bind.
        bar.isLocalMediaServiceBind = false;
        bar.mediaController = null;
    }
}
