// Stand-in for the QingTing SDK's listener hub (fm.qingting.open.player.PlaybackListenerBase): passes the player's events on to the SDK users' PlaybackStateListeners.
package fm.qingting.open.player

import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException
import fm.qingting.player.listener.PlaybackListener
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.listener.PlaybackStateListener
import java.util.concurrent.CopyOnWriteArrayList

open class PlaybackListenerBase : PlaybackListener {

    private val callbacks = CopyOnWriteArrayList<PlaybackStateListener>()

    fun addCallback(callback: PlaybackStateListener?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: PlaybackStateListener?) {
        callbacks.remove(callback)
    }

    fun clear() {
        callbacks.clear()
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackState) {
        for (callback in callbacks) {
            callback.onPlaybackStateChanged(playbackState)
        }
    }

    override fun onPlaybackProgressChanged(position: Long, bufferedPosition: Long, duration: Long) {}

    override fun onPlaybackSpeedChanged(playbackSpeed: Float) {}

    override fun onPlayerError(error: PlaybackException) {
        for (callback in callbacks) {
            callback.onPlayerError(error)
        }
    }

    open fun onPrepareUrlFail(e: QTException?) {
        for (callback in callbacks) {
            callback.onPrepareUrlFail(e)
        }
    }
}
