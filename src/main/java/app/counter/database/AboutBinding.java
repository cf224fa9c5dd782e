package app.counter.database;

/** One queued broadcast: the intent and the receiver records it goes to (see receivers.ReceiverHandler). */
public final class AboutBinding {
    public final Object intent;
    public final Object receivers;

    public AboutBinding(Object intent, Object receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
