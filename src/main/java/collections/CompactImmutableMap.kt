/*
 * Builds a read-only map from flat key/value slots. Every Map call goes to an insertion-ordered
 * LinkedHashMap. The first duplicate key is recorded on the builder instead of throwing.
 */
package collections

import app.counter.TypedHolder

/** The read-only map that app.counter.TypedHolder's map builder form (kind 1) builds from its key/value slots. */
class CompactImmutableMap private constructor(entries: Map<Any?, Any?>) : Map<Any?, Any?> by entries {
    companion object {
        /** The first [size] pairs of [slots] (key at 2*i, value at 2*i+1); a repeated key is left in [builder]'s extra. */
        @JvmStatic
        fun create(size: Int, slots: Array<Any?>, builder: TypedHolder): CompactImmutableMap {
            val entries = LinkedHashMap<Any?, Any?>()
            for (i in 0 until size) {
                // On a repeated key, the later value wins. Example: size 2 and slots [k, 1, k, 2]
                // give {k=2} and extra = (k, 1, 2). slots must hold at least 2*size entries.
                val previous = entries.put(slots[2 * i], slots[2 * i + 1])
                // Only the first duplicate is kept, and a key whose earlier value was null does
                // not count as repeated.
                if (previous != null && builder.extra == null) {
                    builder.extra = DuplicateKeyEntry(slots[2 * i], previous, slots[2 * i + 1])
                }
            }
            return CompactImmutableMap(entries)
        }
    }
}

/** A key given twice to the map builder, with both of its values. */
class DuplicateKeyEntry(val key: Any?, val first: Any?, val second: Any?) {
    /**
     * This only builds the exception and never throws it; for the example above, the message reads
     * "Multiple entries with same key: k=1 and k=2".
     */
    fun toException() = IllegalArgumentException("Multiple entries with same key: $key=$first and $key=$second")
}
