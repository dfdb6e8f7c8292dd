/*
 * Process-wide flag that is true between QTPlayerService's onCreate and onDestroy.
 */
package fm.qingting.open.player

object ServiceFlag {
    var running = false
}
