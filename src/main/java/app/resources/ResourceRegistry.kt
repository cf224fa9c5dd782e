/*
 * Holds a StatusResolver built with 25, an insertion-ordered map and set, and a volatile closed
 * flag. closeQuietly closes a non-null resource and rethrows any failure wrapped in
 * RuntimeException.
 */
package app.resources

import dwa.database.StatusResolver

class ResourceRegistry {
    val cache: StatusResolver = StatusResolver(25)
    val entries: LinkedHashMap<Any, Any> = LinkedHashMap()
    val keys: LinkedHashSet<Any> = LinkedHashSet()

    @Volatile
    var closed = false

    companion object {
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?) {
            closeable?.let {
                try {
                    it.close()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
