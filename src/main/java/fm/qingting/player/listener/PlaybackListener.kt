/*
 * Callbacks for player state, progress, speed and errors.
 */
package fm.qingting.player.listener

import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException

interface PlaybackListener {
    fun onPlaybackStateChanged(state: PlaybackState)
    /**
     * Progress reports the position, the buffered position and the duration together in one call.
     */
    fun onPlaybackProgressChanged(position: Long, bufferedPosition: Long, duration: Long)
    fun onPlaybackSpeedChanged(playbackSpeed: Float)
    fun onPlayerError(error: PlaybackException)
}
