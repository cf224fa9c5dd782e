/*
 * One callback class serves many call sites: the constructor's type number picks the branch each
 * interface method runs, and owner and payload are cast to whatever that branch expects. As a
 * TransactionFunction and ExecuteCallback it works on the event store's SQLite tables. There it
 * deletes events by id or after too many attempts, records dropped-event counts, and loads a batch
 * of events with their metadata attached. As an Observer it fills a goal tab's RecyclerView from a
 * counter list. As a PurchasesListener it looks for the pro pack purchase and persists and
 * announces it once; otherwise it queries in-app products and reports false to the caller's
 * callback.
 */
package app.detail

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingResponse
import app.billing.PurchasesListener
import callbacks.ProPackStatusCallback as ProCallback
import app.counter.DispatchRunnable
import app.eventstore.EventStore
import app.eventstore.MetadataEntry
import app.eventstore.PersistedEvent
import app.eventstore.TransactionFunction
import app.goal.adapter.CounterListAdapter
import app.goal.tab.HistoryTabFragment
import app.goal.tab.ProgressTabFragment
import logging.ErrorLogger
import app.metrics.DropReason
import app.priority.Priority
import app.purchase.PurchaseCallbacks
import app.dispatch.MultiTypeHolder as QueryParamsBuilder
import app.dispatch.queryAsync
import app.sync.ExecuteCallback
import androidx.core.app.JobIntentService
import app.transport.TransportContext
import app.upload.Uploader
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.p0_2
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.library.fcm.FcmRegistrationIntentService
import java.util.Date

/**
 * Holds no state beyond its three constructor values. If the type doesn't match the owner and
 * payload its branch casts to, ClassCastException is thrown. Every method falls into its else
 * branch for numbers it doesn't list, so type 3 passed to execute runs the dropped-count branch.
 */
class MultiCallback(
    private val owner: Any?,
    private val type: Int,
    private val payload: Any?
) :
    PurchasesListener,
    Observer<Any?>,
    ExecuteCallback,
    TransactionFunction {

    /**
     * Type 8 deletes the given event ids from the Uploader's event store; any other value records
     * per-key dropped-event counts in its metrics store. Both return null.
     */
    override fun execute(): Any? {
        when (type) {
            8 -> {
                val uploader = owner as Uploader
                val eventIds = payload as Iterable<*>
                val store = uploader.eventStore as EventStore

                // Checks for at least one id before building the statement, so an empty collection
                // issues no DELETE at all.
                if (eventIds.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(eventIds)
                    store.openDatabase().compileStatement(sql).execute()
                }
                return null
            }

            else -> {
                val uploader = owner as Uploader
                // Keys are cast to String and values to Int. A map holding other types fails
                // partway, after the earlier entries are already recorded.
                val droppedCounts = payload as HashMap<*, *>
                // Each entry becomes one recordDroppedEvents call with reason INVALID_PAYLOD; for
                // example, key "x" with value 3 records 3L under "x".
                for (entry in droppedCounts.entries) {
                    val metricsStore = uploader.metricsStore
                    (metricsStore as EventStore).recordDroppedEvents(
                        (entry.value as Int).toLong(), DropReason.INVALID_PAYLOD, entry.key as String
                    )
                }
                return null
            }
        }
    }

    /**
     * Receives obj as the open SQLiteDatabase. Type 10 executes the payload statement, purges
     * over-retried events and returns null. Any other type returns the next batch of events for
     * the payload TransportContext with their metadata attached.
     */
    override fun apply(obj: Any?): Any? {
        when (type) {
            10 -> {
                val store = owner as EventStore
                val statement = payload as String
                val database = obj as SQLiteDatabase

                // The payload statement runs first, so anything it changes in events is already
                // visible to the count and delete that follow.
                database.compileStatement(statement).execute()
                // Counts events at or above 16 attempts, one row per transport_name, with the
                // count in column 0 and the name in column 1.
                val rawQuery = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (rawQuery.moveToNext()) {
                        store.recordDroppedEvents(
                            rawQuery.getInt(0).toLong(), DropReason.MAX_RETRIES_REACHED, rawQuery.getString(1)
                        )
                    }
                } finally {
                    // Closing in finally keeps the cursor from leaking when recordDroppedEvents
                    // throws.
                    rawQuery.close()
                }

                // The delete must come after the count, or the rows would be gone before being
                // recorded as MAX_RETRIES_REACHED.
                val sql = "DELETE FROM events WHERE num_attempts >= 16"
                database.compileStatement(sql).execute()
                return null
            }

            else -> {
                val store = owner as EventStore
                val transportContext = payload as TransportContext
                val database = obj as SQLiteDatabase
                val config = store.config

                // Loads up to loadBatchSize events at the context's own priority first.
                val events = store.loadEvents(database, transportContext, config.loadBatchSize)
                // Then tops the batch up from the other priorities in Priority.values() order,
                // skipping the context's own. For example, with loadBatchSize 200 and 150 events
                // loaded, the next priority is asked for at most 50; once the list holds 200,
                // remaining is 0 and the loop stops.
                for (priority in Priority.values()) {
                    if (priority != transportContext.priority) {
                        val remaining = config.loadBatchSize - events.size
                        if (remaining <= 0) {
                            break
                        }
                        // The list from loadEvents must be mutable, since it grows here and is
                        // later rewritten in place through its list iterator.
                        events.addAll(store.loadEvents(database, transportContext.withPriority(priority), remaining))
                    }
                }

                // Maps each event id to the set of metadata name/value pairs read for it.
                val map = HashMap<Long, MutableSet<MetadataEntry>>()
                // Builds a filter with a comma after every id except the last; ids 4, 7 and 9 give
                // event_id IN (4,7,9).
                val sb = StringBuilder("event_id IN (")

                for (index in 0 until events.size) {
                    sb.append((events[index] as PersistedEvent).id)
                    if (index < events.size - 1) {
                        sb.append(',')
                    }
                }
                sb.append(')')
                // Selects only three columns, so in the loop below column 0 is event_id, 1 the
                // name and 2 the value.
                val cursor = database.query(
                    "event_metadata", arrayOf("event_id", "name", "value"), sb.toString(), null,
                    null, null, null
                )

                try {
                    while (cursor.moveToNext()) {
                        val valueLong = cursor.getLong(0)
                        // Creates the set the first time an id is seen, so every later row for the
                        // same event lands in the same set.
                        var orPut = map[valueLong]
                        if (orPut == null) {
                            orPut = HashSet()
                            map.put(valueLong, orPut)
                        }
                        orPut.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }

                // A list iterator lets each event be replaced in place, keeping the batch's order.
                val eventIterator = events.listIterator()

                while (eventIterator.hasNext()) {
                    val persistedEvent = eventIterator.next() as PersistedEvent

                    val eventId = persistedEvent.id
                    // Events without metadata rows are left exactly as loaded.
                    if (map.containsKey(eventId)) {
                        val eventBuilder = persistedEvent.event.toBuilder()

                        val entries = map[eventId]!!
                        for (entry in entries) {
                            eventBuilder.addMetadata(entry.name, entry.value)
                        }

                        val eventContext = persistedEvent.transportContext
                        val rebuiltEvent = eventBuilder.build()
                        // Keeps the original id and transport context and swaps in the event
                        // rebuilt with its metadata added.
                        eventIterator.set(PersistedEvent(eventId, eventContext, rebuiltEvent))
                    }
                }
                return events
            }
        }
    }

    /**
     * Type 5 shows a ProgressTabFragment's counters and any other type a HistoryTabFragment's.
     * Payload is the selection handed to the adapter, and value is the list delivered by the
     * observed data.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            5 -> {
                val fragment = owner as ProgressTabFragment
                val selection = payload as Int?
                val items = value as MutableList<Any?>?
                if (items != null) {
                    // Inserts null at position 0 of the delivered list itself, shifting every real
                    // item down one place before the adapter sees it.
                    items.add(0, null)

                    val binding = fragment.binding
                    val listView = binding.recyclerView as RecyclerView

                    listView.apply {
                        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
                        layoutManager = LinearLayoutManager(context, 1, false)
                        // selection!! throws when the payload is null. Apart from the list,
                        // fragment and title, the adapters differ only in the last argument: 1
                        // here, 0 in the history branch.
                        adapter = CounterListAdapter(
                            items, fragment.goalTitle, selection!!, 1
                        )
                    }
                } else {
                    // A null list only logs an error and leaves the RecyclerView as it was.
                    ErrorLogger.logError("The result of getGameLevelReversed is null")
                }
            }

            else -> {
                val fragment = owner as HistoryTabFragment
                val selection = payload as Int?
                val items = value as MutableList<Any?>?
                if (items != null) {
                    // Same leading null as in the progress branch.
                    items.add(0, null)

                    val binding = fragment.binding
                    val listView = binding.recyclerView as RecyclerView

                    listView.apply {
                        layoutManager = LinearLayoutManager(context, 1, false)
                        adapter =
                            CounterListAdapter(items, fragment.goalTitle, selection!!, 0)
                    }
                } else {
                    ErrorLogger.logError("The result of getCountersByGoalId is null")
                }
            }
        }
    }

    /**
     * Type 0 serves DetailActivity, 1 MainActivity and any other value PurchaseActivity. All three
     * scan the purchases for the pro pack, persist and mark it once, and otherwise query in-app
     * products. billingResult is not read.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResponse,
        purchaseList: List<*>
    ) {
        when (type) {
            0 -> {
                val detailActivity = owner as DetailActivity
                val callback = payload as ProCallback

                // Stops at the first purchase whose a() value contains "get_pro_pack", so the
                // callback gets true at most once per update.
                for (item in purchaseList) {
                    val purchase = item as Purchase

                    if (purchase.a().contains("get_pro_pack")) {
                        Log.d("DetailActivity", "PRO pack was bought")

                        // The p0_2.a check makes the save, announcement and restart run only the
                        // first time. After it is set to true, later matching updates go straight
                        // to the callback.
                        if (!p0_2.a) {
                            val applicationContext = detailActivity.applicationContext
                            val editor = ErrorLogger.openPrefsEditor(
                                applicationContext, "DWA_PREFS", 0,
                                "getSharedPreferences(...)", "edit(...)"
                            )
                            // commit writes synchronously, so the flag is on disk before the
                            // activity is restarted below.
                            editor.putBoolean("PRO_PACK_BOUGHT", true)
                            editor.commit()

                            p0_2.a = true
                            val proPackPurchasedText = detailActivity.getString(R.string.pro_pack_purchased)
                            run {
                                // The message is posted to whichever activity is current, not
                                // necessarily this one, and is skipped when there is none or it is
                                // finishing. An exception from posting is logged, not thrown.
                                val activity = Application.currentActivity
                                if (activity != null && !activity.isFinishing()) {
                                    try {
                                        activity.runOnUiThread(
                                            DispatchRunnable(
                                                activity,
                                                1,
                                                proPackPurchasedText
                                            )
                                        )
                                    } catch (e: Exception) {
                                        ErrorLogger.logError(
                                            "Error to show toast in main thread (#2): ",
                                            e.message,
                                            "Toaster",
                                            e
                                        )
                                    }
                                }
                            }
                            // Starts a fresh DetailActivity and finishes this one, so the screen
                            // is rebuilt after the change.
                            val intent = Intent(detailActivity, DetailActivity::class.java)
                            detailActivity.startActivity(intent)
                            detailActivity.finish()
                        }

                        callback.invoke(true)
                        break
                    }
                }

                // Runs only while p0_2.a is still false, meaning no pro pack was found in this
                // update and none was recorded earlier; the callback then gets false. When p0_2.a
                // was already true and nothing matched, neither branch invokes the callback.
                if (!p0_2.a) {
                    val billingClient = detailActivity.billingClient

                    // Product type "inapp" is set on the builder before build(), and
                    // billingClient!! throws if the activity has no client.
                    val params = QueryParamsBuilder(19, false)

                    val skuRequestParams = params
                    skuRequestParams.productType = "inapp"

                    // Results arrive later through DetailEventHandler type 5, after the callback
                    // below has already been given false.
                    billingClient!!.queryAsync(
                        skuRequestParams.build(),
                        DetailEventHandler(detailActivity, 5)
                    )

                    Log.d("MainActivity", "PRO pack wasn't bought yet")
                    callback.invoke(false)
                }
            }

            // Same flow as type 0 but with no announcement or restart; only the preference and
            // p0_2.a are set.
            1 -> {
                val mainActivity = owner as MainActivity
                val callback = payload as MainActivityCallback

                for (item in purchaseList) {
                    val purchase = item as Purchase

                    if (purchase.a().contains("get_pro_pack")) {
                        Log.d("MainActivity", "PRO pack was bought")

                        if (!p0_2.a) {
                            val applicationContext = mainActivity.applicationContext
                            val editor = ErrorLogger.openPrefsEditor(
                                applicationContext, "DWA_PREFS", 0,
                                "getSharedPreferences(...)", "edit(...)"
                            )
                            editor.putBoolean("PRO_PACK_BOUGHT", true)
                            editor.commit()

                            p0_2.a = true
                        }

                        callback.invoke(true)
                        break
                    }
                }

                if (!p0_2.a) {
                    val billingClient = mainActivity.billingClient

                    val params = QueryParamsBuilder(19, false)

                    val skuRequestParams = params
                    skuRequestParams.productType = "inapp"

                    // Product results go to MainBillingListener type 6.
                    billingClient!!.queryAsync(
                        skuRequestParams.build(),
                        MainBillingListener(mainActivity, 6)
                    )

                    Log.d("MainActivity", "PRO pack wasn't bought yet")
                    callback.invoke(false)
                }
            }

            else -> {
                // PurchaseActivity branch, with PurchaseCallbacks receiving the product query
                // results.
                val purchaseActivity = owner as PurchaseActivity
                val callback = payload as ProCallback

                for (item in purchaseList) {
                    val purchase = item as Purchase

                    if (purchase.a().contains("get_pro_pack")) {
                        Log.d("PurchaseActivity", "PRO pack was bought")

                        if (!p0_2.a) {
                            val applicationContext = purchaseActivity.applicationContext
                            val editor = ErrorLogger.openPrefsEditor(
                                applicationContext, "DWA_PREFS", 0,
                                "getSharedPreferences(...)", "edit(...)"
                            )
                            editor.putBoolean("PRO_PACK_BOUGHT", true)
                            editor.commit()

                            p0_2.a = true
                            val proPackPurchasedText = purchaseActivity.getString(R.string.pro_pack_purchased)
                            run {
                                val activity = Application.currentActivity
                                if (activity != null && !activity.isFinishing()) {
                                    try {
                                        activity.runOnUiThread(
                                            DispatchRunnable(
                                                activity,
                                                1,
                                                proPackPurchasedText
                                            )
                                        )
                                    } catch (e: Exception) {
                                        ErrorLogger.logError(
                                            "Error to show toast in main thread (#2): ",
                                            e.message,
                                            "Toaster",
                                            e
                                        )
                                    }
                                }
                            }
                            // Instead of restarting, it enqueues FcmRegistrationIntentService with
                            // job id 2 and an empty Intent, then finishes PurchaseActivity.
                            JobIntentService.enqueueWork(
                                purchaseActivity,
                                FcmRegistrationIntentService::class.java,
                                2,
                                Intent()
                            )
                            purchaseActivity.finish()
                        }

                        callback.invoke(true)
                        break
                    }
                }

                if (!p0_2.a) {
                    val billingClient = purchaseActivity.billingClient

                    val params = QueryParamsBuilder(19, false)

                    val skuRequestParams = params
                    skuRequestParams.productType = "inapp"

                    billingClient!!.queryAsync(
                        skuRequestParams.build(),
                        PurchaseCallbacks(purchaseActivity)
                    )

                    Log.d("PurchaseActivity", "PRO pack wasn't bought yet")
                    callback.invoke(false)
                }
            }
        }
    }
}
