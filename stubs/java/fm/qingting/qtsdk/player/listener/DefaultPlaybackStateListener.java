// Stand-in for the QingTing radio SDK's listener base class (ProGuard name fm.qingting.qtsdk.player.a.a, named here by its use): every event is optional.
package fm.qingting.qtsdk.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

public class DefaultPlaybackStateListener implements PlaybackStateListener {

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
