/*
 * Declares a continuation base that keeps the caller's completion and has a no-op release hook,
 * plus a marker continuation whose context and resume both throw IllegalStateException.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The base of a suspend lambda's continuation (the stdlib's BaseContinuationImpl role). */
abstract class BaseContinuation(val completion: Continuation<Any?>?) : Continuation<Any?> {
    protected open fun releaseIntercepted() {}
}

/** Marks an intercepted continuation that was already released. */
object ReleasedMarker : Continuation<Any?> {
    override val context: CoroutineContext get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) = error("This continuation is already complete")
}
