package coroutine

import java.io.Serializable

object EmptyCoroutineContext : CoroutineContext, Serializable {
    override fun <E : SessionEvent> get(key: CoroutineKey<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, SessionEvent) -> R): R = initial
    /**
     * Adding to the empty context returns the other context unchanged. fold never calls the
     * operation.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineKey<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
