/*
 * A passing validation result. validate returns this same object while each predicate holds. The
 * first failing predicate turns it into a FailedResult that carries the message, the factory and
 * the mode.
 */
package validation

import core.ShareHelper

class ValidResult<T : Any>(
    private val value: T,
    val verificationMode: Int,
    val failureFactory: FailureFactory?
) : ShareHelper<T>() {
    override fun getValue(): T = value

    override fun validate(message: String, predicate: (T) -> Boolean): ShareHelper<T> {
        return if (predicate.invoke(value)!!)
            this
        else FailedResult(value, message, failureFactory, verificationMode)
    }
}
