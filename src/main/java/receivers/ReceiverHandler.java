/*
 * Handler on a given Looper that either delivers queued broadcasts to their receivers or binds a
 * preference fragment's screen to its list view, depending on variant. In the broadcast case, a
 * message whose what is 1 drains BroadcastQueue.pending in batches. Each batch is copied and
 * cleared under the queue's lock, then delivered outside it. Receivers can therefore enqueue
 * further broadcasts without waiting on the lock, and the next pass of the loop picks those up.
 */
package receivers;

import app.counter.database.BroadcastRecord;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceGroup;

import java.util.ArrayList;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;

public final class ReceiverHandler extends Handler {

    // 0 = broadcast delivery, otherwise preference list binding.
    public final int variant;
    public final Object owner;

    public ReceiverHandler(Object owner, Looper looper, int id) {
        super(looper);
        this.variant = id;
        this.owner = owner;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (this.variant) {
            case 0:
                if (message.what == 1) {
                    BroadcastQueue broadcastQueue = (BroadcastQueue) this.owner;
                    // Drain pending broadcasts until the queue is empty.
                    while (true) {
                        int size;
                        BroadcastRecord[] aboutBindingArr;
                        synchronized (broadcastQueue.lock) {
                            size = broadcastQueue.pending.size();
                            if (size <= 0) {
                                return;
                            }
                            // Copying into an array lets the list be cleared before delivery; for
                            // example, with three pending records size is 3, and all three are
                            // delivered in this pass.
                            aboutBindingArr = new BroadcastRecord[size];
                            broadcastQueue.pending.toArray(aboutBindingArr);
                            broadcastQueue.pending.clear();
                        }
                        for (int i = 0; i < size; i++) {
                            BroadcastRecord broadcast = aboutBindingArr[i];
                            int size1 = ((ArrayList) broadcast.receivers).size();
                            for (int i2 = 0; i2 < size1; i2++) {
                                ReceiverRecord receiverRecord = (ReceiverRecord) ((ArrayList) broadcast.receivers).get(i2);
                                // Records flagged dead are skipped, so a receiver marked dead
                                // after the batch was copied gets no callback from that batch.
                                if (!receiverRecord.dead) {
                                    receiverRecord.callback.onReceive(broadcastQueue.context, (Intent) broadcast.intent);
                                }
                            }
                        }
                    }
                }
                // Reached only for messages other than 1, because the drain loop above leaves only
                // by returning.
                super.handleMessage(message);
                break;
            default:
                if (message.what == 1) {
                    PreferenceFragmentCompat preferenceFragment = (PreferenceFragmentCompat) this.owner;
                    PreferenceGroup preferenceScreen = preferenceFragment.getPreferenceManager().getPreferenceScreen();
                    // With no preference screen yet, the message is dropped without binding
                    // anything.
                    if (preferenceScreen != null) {
                        preferenceFragment.getListView().setAdapter(new PreferenceGroupAdapter(preferenceScreen));
                        preferenceScreen.onAttached();
                    }
                    break;
                }
                break;
        }
    }
}
