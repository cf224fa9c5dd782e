/*
 * Bundles a context with a list of pending broadcast objects and a separate lock object for code
 * that reads or drains that list.
 */
package receivers;

import android.content.Context;

import java.util.ArrayList;

/** Broadcasts waiting for delivery to the in-app receivers (ReceiverHandler's variant 0 drains it). */
public final class BroadcastQueue {
    public final Object lock = new Object();
    public final ArrayList<Object> pending = new ArrayList<>();
    public final Context context;

    public BroadcastQueue(Context context) {
        this.context = context;
    }
}
