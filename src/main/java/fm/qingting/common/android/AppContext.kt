package fm.qingting.common.android

import android.content.Context

/**
 * Assigned by QTPlayerManager.initQTSDK at the app's start. Must be assigned before DeviceInfo2 or
 * NetworkMonitor is first touched, since both read it at initialization. Volatile makes the
 * assignment visible to other threads.
 */
object AppContext {
    @Volatile
    lateinit var appContext: Context
}
