// Stand-in for the QingTing player's source interceptor (fm.qingting.player.interceptor.Interceptor): may rewrite the URI of each source before it is played.
package fm.qingting.player.interceptor

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource

interface Interceptor {
    interface Chain {
        val uri: Uri
        fun proceed(uri: Uri): MediaSource
    }

    fun intercept(chain: Chain): MediaSource
}
