// Stand-in for the QingTing player's listener base (fm.qingting.player.listener.DefaultPlaybackListener): every event optional.
package fm.qingting.player.listener

import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException

open class DefaultPlaybackListener : PlaybackListener {
    override fun onPlaybackStateChanged(state: PlaybackState) {}
    override fun onPlaybackProgressChanged(position: Long, bufferedPosition: Long, duration: Long) {}
    override fun onPlaybackSpeedChanged(playbackSpeed: Float) {}
    override fun onPlayerError(error: PlaybackException) {}
}
