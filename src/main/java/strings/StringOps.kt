/*
 * Two one-line wrappers over Kotlin's String.replace, which replaces every occurrence, and
 * String.startsWith.
 */
package strings

/** String calls the shrinker moved out of their callers. */
object StringOps {
    fun replace(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)

    fun startsWith(text: String, prefix: String): Boolean = text.startsWith(prefix)
}
