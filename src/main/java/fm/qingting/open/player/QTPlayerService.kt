/*
 * Android service that owns one PlayerBinder from onCreate to onDestroy, releasing it on destroy
 * and mirroring its lifetime in ServiceFlag.running.
 */
package fm.qingting.open.player

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * @description 这是播放器的后台服务，使用时要注意在AndroidManifest.xml中添加<service .../>标签的声明。
 */
class QTPlayerService : Service() {

    private var binder: PlayerBinder? = null

    override fun onBind(intent: Intent?): IBinder {
        // Relies on onCreate running before onBind.
        return binder!!
    }

    override fun onCreate() {
        super.onCreate()
        ServiceFlag.running = true
        binder = PlayerBinder(applicationContext)
    }

    override fun onDestroy() {
        ServiceFlag.running = false
        binder?.release()
        binder = null
    }
}
