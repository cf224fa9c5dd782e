package data

/** How far a growing array is enlarged. */
object CapacityUtil {
    /** Half as much again plus one, or [minCapacity] when that is more. */
    @JvmStatic
    fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int = maxOf(oldCapacity + (oldCapacity shr 1) + 1, minCapacity)
}
