/*
 * Maps five-digit MCC+MNC strings to operator type codes 1, 2 or 3, filling the map once when the
 * object initializes.
 */
package fm.qingting.common.android.device

import android.support.v4.util.ArrayMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object SimOperatorHelper {
    // MCC+MNC code to operator type
    private val operatorTypes = ArrayMap<String, Int>()

    /**
     * Source retention keeps the annotation for compile-time checks only.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OperatorType

    /**
     * Three codes map to each type; a code missing here has no entry.
     */
    init {
        operatorTypes.put("46000", 1)
        operatorTypes.put("46002", 1)
        operatorTypes.put("46007", 1)
        operatorTypes.put("46001", 2)
        operatorTypes.put("46006", 2)
        operatorTypes.put("46009", 2)
        operatorTypes.put("46003", 3)
        operatorTypes.put("46005", 3)
        operatorTypes.put("46011", 3)
    }
}
