/*
 * Subclasses hold a possibly null value and chain validate calls, each returning the next checker.
 */
package core

/** A value checked against conditions; each check hands back the result to check further. */
abstract class ShareHelper<T : Any> {
    abstract fun getValue(): T?

    abstract fun validate(message: String, predicate: (T) -> Boolean): ShareHelper<T>
}
