/*
 * Registers a runtime broadcast receiver through ContextCompat with the not-exported flag, so
 * other apps cannot send broadcasts to it. Returns a sticky intent matching the filter, or null.
 */
package support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers a runtime receiver for the app's own use. System broadcasts (time tick, screen on)
 * still reach a receiver that is not exported.
 */
object ReceiverRegistrar {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}
