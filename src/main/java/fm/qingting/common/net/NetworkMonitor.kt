/*
 * Tracks the active network by registering a connectivity broadcast receiver when the object
 * initializes. On each broadcast the receiver re-queries the connectivity service and, only when
 * the result differs from the stored value, stores it and notifies the listeners inherited from
 * Observable2. Listeners are copied while holding the object's lock and called outside it, so a
 * listener may change the set during notification without disturbing the loop.
 */
package fm.qingting.common.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import fm.qingting.common.android.AppContext
import fm.qingting.common.android.connectivityManager
import fm.qingting.common.observable.Observable2

object NetworkMonitor : Observable2<(NetworkInfo?) -> Unit>() {

    private val connectivityManager = AppContext.appContext.connectivityManager

    @Volatile
    var networkInfo: NetworkInfo? = queryActiveNetworkInfo()
        private set

    private fun queryActiveNetworkInfo(): NetworkInfo? {
        return connectivityManager.activeNetworkInfo
    }

    init {
        val context = AppContext.appContext
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val previous = networkInfo
                val current = queryActiveNetworkInfo()
                // An equal result, including null to null, skips both the update and the
                // notification, so listeners hear only changes.
                if (previous == current) {
                    return
                }
                networkInfo = current
                val snapshot = synchronized(NetworkMonitor) { ArrayList(listeners) }
                for (l in snapshot) {
                    l.invoke(current)
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

}
