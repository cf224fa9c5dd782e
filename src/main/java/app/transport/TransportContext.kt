/*
 * withPriority hands back a TransportContext at the given priority; callers must keep its result.
 */
package app.transport

import app.priority.Priority

/** Where events are sent, at which priority. */
interface TransportContext {
    val priority: Priority

    fun withPriority(priority: Priority): TransportContext
}
