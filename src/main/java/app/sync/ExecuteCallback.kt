/*
 * The result is untyped, so each caller must cast it back to the type it expects.
 */
package app.sync

/** Work run as one critical section, returning its result. */
interface ExecuteCallback {
    fun execute(): Any?
}
