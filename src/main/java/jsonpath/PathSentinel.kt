/*
 * EMPTY is a unique object, so it compares equal only to itself.
 */
package jsonpath

/** Marks a path level that holds no key. */
object PathSentinel {
    val EMPTY = Any()
}
