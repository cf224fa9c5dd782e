/*
 * Once a check has failed, validate returns this instance without running the predicate, so the
 * first failure's message stays; the kept value is never returned.
 */
package validation

import core.ShareHelper

/** What a failed check is reported through. */
interface FailureFactory

/** A value that failed the check named by [message]: it yields no value, and further checks keep it. */
class FailedResult<T : Any>(
    private val value: T,
    val message: String,
    val failureFactory: FailureFactory?,
    val verificationMode: Int
) : ShareHelper<T>() {
    override fun getValue(): T? = null

    override fun validate(message: String, predicate: (T) -> Boolean): ShareHelper<T> = this
}
