/*
 * Immutable linked chain of coroutine context elements: each node holds one element plus
 * everything to its left. get walks from the outermost node inward, while fold visits the
 * innermost-left element first, so toString lists elements in that order. minusKey rebuilds only
 * the nodes above the removed element. equals ignores element order, and hashCode is the sum of
 * all element hashes, which is also order-independent.
 */
package coroutine

import app.util.heap.ContextFunction
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * Adding the empty context returns this unchanged; anything else is folded into this chain.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this
        else context.fold<Any?>(this, ContextFunction(4)) as CoroutineContext

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // An element whose key matches returns itself, so the outer node wins over inner ones.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node's element has the key, dropping it leaves just the left side.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Identity checks avoid allocating a new node when nothing was removed, and collapse
            // to the lone element when the left side became empty.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    // Number of elements in the chain; the innermost left is a single element.
    private fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element and the innermost left, e.g. chain(a, chain(b, c))
        // returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost left is assumed to be a single Element.
                return contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext &&
                other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
