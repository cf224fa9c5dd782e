/*
 * Declares the shapes the event store and upload paths use. A store opens the database, loads up
 * to a limit of events for a transport context, and records dropped-event counts with a reason.
 * Further types cover events, metadata entries and transaction functions. An event gains metadata
 * only by rebuilding it through toBuilder, addMetadata and build.
 */
package app.eventstore

import android.database.sqlite.SQLiteDatabase
import app.metrics.DropReason
import app.transport.TransportContext

/**
 * The event store and upload roles of app.detail.MultiCallback (types 8 and 10 and their else
 * branches), declared as their lines use them. Nothing in the app builds them.
 */
interface EventStore {
    val config: Config

    fun openDatabase(): SQLiteDatabase

    fun recordDroppedEvents(count: Long, reason: DropReason, transportName: String)

    fun loadEvents(database: SQLiteDatabase, transportContext: TransportContext, limit: Int): MutableList<Any?>

    interface Config {
        val loadBatchSize: Int
    }

    /**
     * toIdList joins the ids with commas inside parentheses and quotes nothing, so an empty input
     * yields "()".
     */
    companion object {
        /** The ids as an SQL list: "(1,2,3)". */
        fun toIdList(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")
    }
}

/** A function run inside a database transaction. */
interface TransactionFunction {
    fun apply(obj: Any?): Any?
}

/** A stored event with its id and the context it was sent in. */
class PersistedEvent(val id: Long, val transportContext: TransportContext, val event: Event)

/** An event, rebuilt through its builder to add metadata. */
interface Event {
    fun toBuilder(): Builder

    interface Builder {
        fun addMetadata(name: String, value: String): Builder

        fun build(): Event
    }
}

/** One name and value of an event's metadata. */
class MetadataEntry(val name: String, val value: String)
