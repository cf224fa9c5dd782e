/*
 * Implementations decide what get returns, which may be null.
 */
package inject

/** Provides an instance. */
interface InstanceProvider {
    fun get(): Any?
}
