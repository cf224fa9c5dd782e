/*
 * Lets a plain Kotlin function receive values through a java.util.function.Consumer made as a
 * dynamic proxy. WindowLayoutHandler answers every call on the proxy. WindowLayoutRemover later
 * hands that same proxy object to a remove method found by reflection, which unregisters the
 * listener.
 */
package windowadapter

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass
import windowinfo.LayoutInfoConsumer

/**
 * Answers the calls on a java.util.function.Consumer proxy (the window library's ConsumerAdapter
 * handler): accept hands its value, as consumerType, to consumer; equals, hashCode and toString
 * are the proxy's own.
 */
class WindowLayoutHandler(val consumerType: KClass<*>, val consumer: LayoutInfoConsumer) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val count = args?.size ?: 0
        return when {
            // The cast throws ClassCastException when the value is not of consumerType, and a null
            // value fails the !! check.
            method.name == "accept" && count == 1 -> consumer(consumerType.java.cast(args!![0])!!)
            // Equality is identity, so the proxy only equals itself, even when another proxy wraps
            // the same consumer.
            method.name == "equals" && count == 1 -> proxy === args!![0]
            // The hash code and the string come from the wrapped function, not from the proxy.
            method.name == "hashCode" && count == 0 -> consumer.hashCode()
            method.name == "toString" && count == 0 -> consumer.toString()
            else -> throw UnsupportedOperationException("Unexpected method call object:$proxy, method: $method, args: $args")
        }
    }
}

/** Removes a registered window layout listener: calls the remove method on the target with the same proxy. */
class WindowLayoutRemover(val removeMethod: Method, val target: Any, val consumerProxy: Any) {
    /**
     * The proxy must be the same instance that was registered. Because equals is identity, a new
     * proxy around the same consumer would not match.
     */
    fun dispose() {
        removeMethod.invoke(target, consumerProxy)
    }
}
