/*
 * Adapts a Kotlin two-argument function into a QTCallback by forwarding each done call.
 */
package fm.qingting.open.player.callback

import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.callback.QTCallback

internal class CallbackAdapter<T>(private val function: (T?, QTException?) -> Unit) : QTCallback<T> {
    override fun done(t: T?, e: QTException?) = function(t, e)
}
