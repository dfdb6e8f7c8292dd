/*
 * Plays a list of redirect URLs, moving to the next URL whenever the player reports an error.
 * playUrls stores the URLs and builds a source for the first one. prepareSource wraps that source
 * in a PlaybackPreparer, which sets the media source once preparePlayback runs. The error listener
 * advances the shared index and re-prepares at the saved position. For network schemes it first
 * needs an available active network.
 */
package fm.qingting.player

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.source.MediaSource
import fm.qingting.player.listener.DefaultPlaybackListener
import fm.qingting.player.exception.PlaybackException

class FallbackPlayer(private val context: Context) : BasePlayer(context) {
    // On a playback error, switches to the next redirect URL and resumes at the same position.
    private val errorListener = object : DefaultPlaybackListener() {
        // Example with three URLs: errors at index 0 and 1 move to index 1 and then 2. An error at
        // index 2 does nothing more.
        override fun onPlayerError(error: PlaybackException) {
            urls?.let {
                var i = index
                if (it.isNotEmpty() && i < it.size - 1) {
                    i++
                    val url = it[i]
                    val uri = Uri.parse(url)
                    val scheme = uri.scheme
                    // Only http, https and rtmp URLs need the network check; any other scheme
                    // advances without it.
                    if ("http".equals(scheme, true) or "https".equals(scheme, true)
                            or "rtmp".equals(scheme, true)) {
                        // Returning here leaves index unchanged, so the next error tries the same
                        // URL again.
                        val manager = this@FallbackPlayer.getConnectivityManager() ?: return
                        manager.activeNetworkInfo?.let { info ->
                            if (!info.isAvailable) return
                        } ?: return
                    }
                    this@FallbackPlayer.index = i
                    // The position is read before the source is replaced, so playback resumes
                    // where the failed URL stopped.
                    val position = this@FallbackPlayer.position
                    prepareSource(this@FallbackPlayer.create(url))
                    // preparePlayback() applies the wrapped media source to the player.
                    this@FallbackPlayer.getPlayer()?.preparePlayback()
                    this@FallbackPlayer.seekTo(position)
                    this@FallbackPlayer.prepare()
                }
            }
        }
    }
    private var urls: Array<out String>? = null
    private var index = 0
    private var connectivityManager: ConnectivityManager? = null
    private var modes = intArrayOf(0, 1).also { setModes(it) }

    /**
     * A local copy of the preparer is kept so the getPlayer override returns what setPlayer last
     * stored.
     */
    private var player: PlaybackPreparer? = super.getPlayer()

    init {
        addListener(errorListener)
    }

    override fun setPlayer(player: PlaybackPreparer?) {
        super.setPlayer(player)
        this.player = player
    }

    @Deprecated("Disallow simply set mediaSource directly for FallBackPlayer")
    override fun setMediaSource(mediaSource: MediaSource) {
        super.setMediaSource(mediaSource)
    }

    override fun setModes(modes: IntArray) {
        super.setModes(modes)
        this.modes = modes
    }

    /**
     * Each call restarts at the first URL. An empty list gives a null source, which clears the
     * player.
     */
    fun playUrls(vararg redirectUrls: String) {
        this.urls = redirectUrls
        index = 0
        prepareSource(if (redirectUrls.isNotEmpty()) {
            create(redirectUrls[index])
        } else null)
    }

    override fun getPlayer(): PlaybackPreparer? = player

    /**
     * The system service is looked up once and then cached. It stays null if the lookup fails.
     */
    private fun getConnectivityManager(): ConnectivityManager? = connectivityManager
            ?: (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    .also { connectivityManager = it }

    /**
     * The source is applied only when preparePlayback is called on the wrapper, not when it is
     * created.
     */
    private fun prepareSource(mediaSource: MediaSource?) {
        setPlayer(mediaSource?.let { object : PlaybackPreparer {
            override fun preparePlayback() {
                this@FallbackPlayer.setMediaSource(it)
            }
        } })
    }

}
