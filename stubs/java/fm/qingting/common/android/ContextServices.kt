// Stand-in for the QingTing SDK's Context extensions (fm.qingting.common.android): the system services its classes read.
package fm.qingting.common.android

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val Context.telephonyManager: TelephonyManager
    get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
