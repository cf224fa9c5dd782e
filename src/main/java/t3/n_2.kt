package t3

/** Kotlin's text functions that the shrinker merged into this class. */
@Suppress("ClassName")
object n_2 {
    fun Z(text: String, prefix: String): Boolean = text.startsWith(prefix)
}
