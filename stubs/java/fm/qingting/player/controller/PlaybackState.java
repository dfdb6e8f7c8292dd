// Stand-in for the QingTing player's state (fm.qingting.player.controller.PlaybackState).
package fm.qingting.player.controller;

public enum PlaybackState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSE,
    ENDED
}
