/*
 * An immutable pair of an intent and its receiver records, both typed as Object, so users must
 * cast them.
 */
package app.counter.database;

/** One queued broadcast: the intent and the receiver records it goes to (see receivers.ReceiverHandler). */
public final class BroadcastRecord {
    public final Object intent;
    public final Object receivers;

    public BroadcastRecord(Object intent, Object receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
