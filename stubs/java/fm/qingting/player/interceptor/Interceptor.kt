// Stand-in for the QingTing player's source interceptor (fm.qingting.player.interceptor.Interceptor): may rewrite the URI of each source before it is played.
package fm.qingting.player.interceptor

import android.net.Uri
import com.google.android.exoplayer2.source.m

interface Interceptor {
    interface Chain {
        val uri: Uri
        fun proceed(uri: Uri): m
    }

    fun intercept(chain: Chain): m
}
