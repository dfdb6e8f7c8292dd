// Stand-in for the QingTing radio SDK's player listener (fm.qingting.qtsdk.player.listener.PlaybackStateListener).
package fm.qingting.qtsdk.player.listener;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

public interface PlaybackStateListener {
    void onPlaybackStateChanged(PlaybackState state);

    void onPlayerError(PlaybackException e);

    void onPrepareUrlFail(QTException e);
}
