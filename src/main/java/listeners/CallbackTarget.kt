/*
 * value is non-null, and its type depends on the caller.
 */
package listeners

/** Receives a goal id and a value from CounterActionTask. */
interface CallbackTarget {
    fun dispatch(goalId: Int, value: Any)
}
