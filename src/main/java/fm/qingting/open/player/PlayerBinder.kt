/*
 * Implements the SDK player as an Android Binder over one lazily created FallbackPlayer, which
 * every call reaches through ensurePlayer. prepare either resumes the same channel and program, or
 * stops the current item and loads new URLs. Those URLs are given directly or fetched through
 * PlaybackCalls.play and narrowed by definition in pickUrls. The listener times each playing
 * stretch and reports it through PlaybackCalls.prefetch, reading lastChannelId, lastProgramId and
 * savedPosition, which prepare, stop and release write.
 */
package fm.qingting.open.player

import android.content.Context
import android.os.Binder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource
import fm.qingting.open.player.callback.PlaybackCalls
import fm.qingting.player.FallbackPlayer
import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.interceptor.Interceptor
import fm.qingting.qtsdk.QTConstant.Definition
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.entity.Edition
import fm.qingting.qtsdk.entity.PrepareParameter
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.listener.PlaybackStateListener

class PlayerBinder(private val context: Context) : Binder(), QTPlayer {

    private var mediaPlayer: FallbackPlayer? = null
    /**
     * Ids of the item last prepared, where 0 means none. Both the resume check in prepare and the
     * listened-time report read them.
     */
    private var lastChannelId = 0
    private var lastProgramId = 0
    /**
     * Position captured by stop before the player stops. The next report uses it once, and every
     * state that can report resets it to C.TIME_UNSET.
     */
    private var savedPosition = C.TIME_UNSET

    // Reports the listened time whenever playback leaves the playing state
    private val listener = object : PlaybackListenerBase() {
        // Wall-clock millis when playing began. 0 means no stretch is being timed, so a pause or
        // stop without a prior PLAYING reports nothing.
        private var startTime = 0L
        override fun onPlaybackStateChanged(playbackState: PlaybackState) {
            when (playbackState) {
                PlaybackState.PLAYING -> startTime = System.currentTimeMillis()
                PlaybackState.PAUSE,
                PlaybackState.ENDED,
                PlaybackState.IDLE,
                -> {
                    if (startTime > 0L) {
                        val time = System.currentTimeMillis()
                        // Prefers the position stop saved before stopping the player over asking
                        // the player again.
                        val position = if (savedPosition != C.TIME_UNSET) {
                            savedPosition
                        } else {
                            getPosition()
                        }
                        savedPosition = C.TIME_UNSET
                        // All values are whole seconds by truncating division. Playing from 10,000
                        // ms to 70,500 ms reports 60 seconds listened.
                        PlaybackCalls.prefetch(
                            (time / 1000),
                            lastChannelId, lastProgramId,
                            (time - startTime) / 1000, position / 1000
                        )
                        startTime = 0L
                    } else {
                        startTime = 0L
                        savedPosition = C.TIME_UNSET
                    }
                }
                else -> {}
            }
            super.onPlaybackStateChanged(playbackState)
        }
    }

    /**
     * Returns null for a null list. HIGH takes the URLs of the highest-bitrate edition and LOW
     * those of the lowest. Any other definition joins every edition's URLs in list order. For
     * bitrates 24 and 64, HIGH picks the 64 edition. An empty list yields null or an empty array,
     * and prepare treats both as failure.
     */
    private fun pickUrls(list: List<Edition>?, constant: Definition): Array<String>? {
        list ?: return null
        return when (constant) {
            Definition.DEFINITION_HEIGHT -> list.maxByOrNull { it.bitrate }?.url?.toTypedArray()
            Definition.DEFINITION_LOW -> list.minByOrNull { it.bitrate }?.url?.toTypedArray()
            else -> list.flatMap { it.url }.toTypedArray()
        }
    }

    override fun prepare(prepareParameter: PrepareParameter, callback: QTPlayer.PrepareCallback?) {
        val channelId = prepareParameter.channelId
        val programId = prepareParameter.programId
        val rurl = prepareParameter.urls
        val constant = prepareParameter.definition
        // The same channel and program with a source already loaded resumes instead of reloading.
        // A lastChannelId of 0 means nothing has been prepared yet.
        if (ensurePlayer()?.getCurrentSource() != null && lastChannelId != 0 && lastChannelId == channelId && lastProgramId == programId) {
            if (ensurePlayer()?.isPlaying() == true) {
                // Already playing, so the player sends no new PLAYING. Feeding one directly
                // restarts startTime, so timing counts from this prepare.
                listener.onPlaybackStateChanged(PlaybackState.PLAYING)
            } else {
                ensurePlayer()?.play()
            }
            callback?.done(true)
        } else {
            // Stopping first saves the old position, and the ids are still the previous item's
            // when stop runs.
            if (ensurePlayer()?.getState() != PlaybackState.IDLE) {
                stop()
            }
            ensurePlayer()?.playUrls()
            // Set before the async fetch so its callback can tell whether a newer prepare has
            // replaced this request.
            lastChannelId = channelId
            lastProgramId = programId
            if (!rurl.isNullOrEmpty()) {
                ensurePlayer()?.playUrls(*rurl)
                play()
                callback?.done(true)
            } else {
                // The callback acts only if these ids are still the latest prepared. A superseded
                // request neither plays nor calls done.
                PlaybackCalls.play(channelId, programId, null, null) { result, exception ->
                    if (lastChannelId == channelId && lastProgramId == programId) {
                        if (exception == null) {
                            val urls = pickUrls(result?.editions, constant)
                            if (urls.isNullOrEmpty()) {
                                listener.onPrepareUrlFail(
                                    QTException(IllegalStateException("Audio url is null or empty"))
                                )
                            } else {
                                ensurePlayer()?.playUrls(*urls)
                                play()
                                callback?.done(true)
                                // Leaves the callback so the shared done(false) below runs only on
                                // failure.
                                return@play
                            }
                        } else {
                            listener.onPrepareUrlFail(exception)
                        }
                        // Reached both for an empty URL list and for a fetch exception.
                        callback?.done(false)
                    }
                }
            }
        }
    }

    override fun seekTo(position: Int) {
        ensurePlayer()?.seekTo(position)
    }

    override fun play() {
        ensurePlayer()?.play()
    }

    override fun pause() {
        ensurePlayer()?.pause()
    }

    override fun stop() {
        if (ensurePlayer()?.getState() != PlaybackState.IDLE) {
            // Only a non-idle player has a position worth reporting.
            savedPosition = getPosition()
        }
        ensurePlayer()?.stop()
    }

    fun release() {
        // Stops before clearing the listener, so the final state change still reaches the
        // listener's callbacks.
        if (ensurePlayer()?.getState() != PlaybackState.IDLE) {
            stop()
        }
        listener.clear()
        ensurePlayer()?.release()
        mediaPlayer = null
        // Zeroed ids keep the next prepare from taking the resume path.
        lastChannelId = 0
        lastProgramId = 0
        savedPosition = C.TIME_UNSET
    }

    override fun addListener(callback: PlaybackStateListener?) {
        listener.addCallback(callback)
    }

    override fun removeListener(callback: PlaybackStateListener?) {
        listener.removeCallback(callback)
    }

    override fun setSpeed(st: Float) {
        ensurePlayer()?.setSpeed(st)
    }

    override fun getSpeed(): Float {
        return ensurePlayer()?.getSpeed() ?: 1f
    }

    override fun getPosition(): Long {
        return ensurePlayer()?.getPosition() ?: C.TIME_UNSET
    }

    override fun getDuration(): Long {
        return ensurePlayer()?.getDuration() ?: C.TIME_UNSET
    }

    /**
     * Creates the player on first use, attaching the listener and URL rewriter together. After
     * release, any call builds a fresh player.
     */
    private fun ensurePlayer(): FallbackPlayer? {
        if (mediaPlayer == null) {
            mediaPlayer = FallbackPlayer(context).also {
                it.addPlaybackListener(listener)
                it.addInterceptor(UrlRewriteInterceptor())
            }
        }
        return mediaPlayer
    }

    // Adds format=aac to m3u8 URLs on matching hosts that have no format given
    class UrlRewriteInterceptor : Interceptor {
        /**
         * Only http or https URIs on an authority containing qingting, with m3u8 in the last path
         * segment and no format parameter, change. A path ending live.m3u8 with no query gains
         * ?format=aac.
         */
        override fun intercept(chain: Interceptor.Chain): MediaSource {
            val uri = if (chain.uri.scheme.equals("http", true)
                || chain.uri.scheme.equals("https", true)
            ) {
                val authority = chain.uri.authority
                if (authority.contains("qingting", true)) {
                    val content = chain.uri.lastPathSegment
                    if (content.contains("m3u8", true)
                        && chain.uri.getQueryParameter("format") == null
                    ) {
                        chain.uri.buildUpon()
                            .appendQueryParameter("format", "aac")
                            .build()
                    } else {
                        chain.uri
                    }
                } else {
                    chain.uri
                }
            } else {
                chain.uri
            }
            return chain.proceed(uri)
        }
    }
}
