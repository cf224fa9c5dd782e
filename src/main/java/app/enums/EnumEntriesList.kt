/*
 * Exposes an enum's constants array as a read-only, serializable List, using each constant's
 * ordinal as a direct index so lookups take constant time instead of scanning.
 */
package app.enums

import java.io.Serializable
import kotlin.enums.EnumEntries

class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) :
    AbstractList<E>(),
    List<E>,
    Serializable {
    override val size: Int get() = entries.size

    /**
     * True only when the slot at the element's ordinal holds that same constant, so an array out
     * of declaration order gives false.
     */
    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) == element // Enum equality is identity
    }

    override fun get(index: Int): E {
        val entries = entries
        return entries.getOrElse(index) { throw IndexOutOfBoundsException("index: $index, size: ${entries.size}") }
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) == element)
            return ordinal

        return -1
    }

    /**
     * Constants are distinct, so the first and last index are the same.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
