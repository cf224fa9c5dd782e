/*
 * Pairs an IntentFilter with the callback that receives matching broadcasts, plus registered and
 * dead flags. The broadcast drain skips any record whose dead flag is set. toString shows the
 * callback and filter, and appends DEAD once the record is marked dead.
 */
package receivers;

import android.content.IntentFilter;

import callbacks.ReceiverCallback;

public final class ReceiverRecord {
    public boolean registered;
    public boolean dead;
    public final IntentFilter filter;
    public final ReceiverCallback callback;

    public ReceiverRecord(IntentFilter filter, ReceiverCallback callback) {
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("Receiver{");
        sb.append(this.callback);
        sb.append(" filter=");
        sb.append(this.filter);
        if (this.dead) {
            sb.append(" DEAD");
        }
        sb.append("}");
        return sb.toString();
    }
}
