/*
 * The callback that RollbackResetRunnable's mode 0 invokes with its index.
 */
package app.counter

/** Handles an index (RollbackResetRunnable mode 0). */
interface IndexHandler {
    fun handle(index: Int)
}
