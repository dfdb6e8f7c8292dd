/*
 * Plain Exception subclass whose four constructors forward to the matching Exception ones;
 * ExceptionReporter wraps reported throwables in it.
 */
package fm.qingting.common.exception

class CaughtException : Exception {

    public constructor() : super()

    public constructor(message: String) : super(message)

    public constructor(message: String, cause: Throwable) : super(message, cause)

    public constructor(cause: Throwable) : super(cause)
}
