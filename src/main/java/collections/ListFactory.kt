/*
 * Adds the values to destination in array order and returns that same collection.
 */
package collections

/** Copies an int array into a collection (kotlin.collections' toCollection). */
object ListFactory {
    @JvmStatic
    fun <C : MutableCollection<in Int>> toCollection(values: IntArray, destination: C): C = values.toCollection(destination)
}
