/*
 * Wraps PlaybackApi requests so Kotlin and Java callers can pass plain function callbacks. Each
 * function is wrapped in a CallbackAdapter, and a null callback is passed to the API as null.
 */
package fm.qingting.open.player.callback

import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.api.PlaybackApi
import fm.qingting.qtsdk.entity.PlayInfo

/**
 * A proxy for [PlaybackApi] that takes Kotlin functions as callbacks.
 */
object PlaybackCalls {

    /**
     * A start above 0 calls requestPlayInfoAt with session and retryUrl. A start of 0 or below
     * calls requestPlayInfo, so session and retryUrl are ignored.
     */
    @JvmStatic
    fun play(id: Int, start: Int, session: String?, retryUrl: String?,
             callback: ((PlayInfo?, QTException?) -> Unit)?) = if (start > 0) {
        PlaybackApi.requestPlayInfoAt(id, start, session, retryUrl,
                if(callback != null) CallbackAdapter(callback) else null)
    } else {
        PlaybackApi.requestPlayInfo(id, if(callback != null) CallbackAdapter(callback) else null)
    }

    /**
     * The callback defaults to null, so Kotlin callers can fire a prefetch without handling its
     * result.
     */
    @JvmStatic
    fun prefetch(cid: Long, duration: Int, offset: Int, size: Long, bitrate: Long,
                 callback: ((Void?, QTException?) -> Unit)? = null) = PlaybackApi.requestPrefetch(cid, duration,
            offset, size, bitrate, if(callback != null) CallbackAdapter(callback) else null)

}
