/*
 * Holds device identifiers read through the application context: a telephony service handle
 * fetched when the object initializes, and an Android ID fetched lazily on first use.
 */
package fm.qingting.common.android.device

import android.annotation.SuppressLint
import android.provider.Settings
import android.telephony.TelephonyManager
import fm.qingting.common.android.AppContext
import fm.qingting.common.android.telephonyManager

@SuppressLint("HardwareIds")
object DeviceInfo2 {

    private val telephonyManager: TelephonyManager = AppContext.appContext.telephonyManager

    private val androidId by lazy {
        run {
            val aid = Settings.Secure.getString(AppContext.appContext.contentResolver, Settings.Secure.ANDROID_ID)
            // The match ignores case; a match, like a null result, yields an empty string instead
            // of the ID.
            if ("9774d56d682e549c".equals(aid, true)) {
                return@run ""
            } else {
                return@run aid ?: ""
            }
        }
    }

}
