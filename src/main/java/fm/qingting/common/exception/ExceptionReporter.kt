/*
 * Routes caught throwables: out-of-memory chains are rethrown, others are wrapped in
 * CaughtException, rethrown in debug mode, otherwise printed and passed to the optional handler.
 */
package fm.qingting.common.exception

object ExceptionReporter {

    var debugMode = false

    var handler: ((Throwable) -> Unit)? = null

    fun report(msg: String, cause: Throwable) {
        report(CaughtException(msg, cause))
    }

    fun report(cause: Throwable) {
        if (containsOutOfMemory(cause)) {
            throw cause
        }
        // An existing CaughtException passes through, so report(msg, cause) is not wrapped twice.
        val t = cause as? CaughtException ?: CaughtException(cause)
        if (debugMode) {
            throw t
        }
        t.printStackTrace()
        // Reading handler once into a local means a reassignment between the null check and the
        // call cannot cause a null call.
        val h = handler
        h?.invoke(t)
    }

    private fun containsOutOfMemory(e: Throwable?): Boolean {
        var current: Throwable? = e
        // Walks at most ten links of the cause chain; a deeper OutOfMemoryError, or a cyclic
        // chain, returns false.
        for (round in 0 until 10) {
            if (current == null) {
                return false
            }
            if (current is OutOfMemoryError) {
                return true
            }
            current = current.cause
        }
        return false
    }

}
