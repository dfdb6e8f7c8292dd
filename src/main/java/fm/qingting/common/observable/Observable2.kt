/*
 * Base class holding a public listener set whose members subclasses notify.
 */
package fm.qingting.common.observable

import android.support.v4.util.ArraySet
import kotlin.jvm.JvmField

open class Observable2<Listener> {

    @JvmField
    val listeners = ArraySet<Listener>()

}
