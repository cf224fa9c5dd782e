package callbacks;

import android.content.BroadcastReceiver;

/** A BroadcastReceiver (onReceive(Context, Intent)). */
public abstract class ReceiverCallback extends BroadcastReceiver {
}
