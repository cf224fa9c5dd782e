/*
 * Keeps a coroutine's context and caches the interceptor-wrapped form of itself: intercepted()
 * wraps once and reuses the result, and releaseIntercepted returns that wrapper to the interceptor
 * and leaves a marker in the cache.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class CoroutineBase(
    completion: Continuation<Any?>?,
    private val containingContext: CoroutineContext?,
) : BaseContinuation(completion) {
    /**
     * Takes the context from completion, so a null completion leaves the context null and reading
     * context then throws.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = containingContext!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted =
            ReleasedMarker
    }
}
