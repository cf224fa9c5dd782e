/*
 * A fold step for merging coroutine contexts: it first drops the element that shares the new
 * element's key, then rebuilds the context.
 */
package app.util.heap

import coroutine.CombinedContext
import coroutine.EmptyCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

/**
 * The step CombinedContext.plus folds over the added context: each element replaces one with the
 * same key, and a continuation interceptor stays outermost.
 */
class ContextFunction(private val kind: Int) : (Any?, Element) -> Any? {
    override fun invoke(acc: Any?, element: Element): Any? {
        val removed = (acc as CoroutineContext).minusKey(element.key)
        // acc held nothing except an element with the same key, so the new element replaces it and
        // stands alone.
        if (removed === EmptyCoroutineContext) return element
        val interceptor = removed[ContinuationInterceptor] ?: return CombinedContext(element, removed)
        val left = removed.minusKey(ContinuationInterceptor)
        return if (left === EmptyCoroutineContext) CombinedContext(interceptor, element)
        else CombinedContext(interceptor, CombinedContext(element, left))
    }
}
