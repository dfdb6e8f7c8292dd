// Stand-in for the QingTing radio SDK's listener base class under its ProGuard name (fm.qingting.qtsdk.player.a.a): every event is optional.
package fm.qingting.qtsdk.player.a;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.player.listener.PlaybackStateListener;

public class a_2 implements PlaybackStateListener {

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
    }

    @Override
    public void onPlayerError(PlaybackException e) {
    }

    @Override
    public void onPrepareUrlFail(QTException e) {
    }
}
