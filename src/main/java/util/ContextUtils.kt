/*
 * Both methods pass their arguments unchanged to ReceiverRegistrar.registerReceiver and differ
 * only in name, so the caller's filter alone decides which broadcasts the receiver gets.
 */
package util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import support.ReceiverRegistrar

/** Runtime registration of the app's system-broadcast receivers (time tick, screen on). */
object ContextUtils {
    @JvmStatic
    fun registerTimeReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        ReceiverRegistrar.registerReceiver(context, receiver, filter)

    @JvmStatic
    fun registerScreenReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        ReceiverRegistrar.registerReceiver(context, receiver, filter)
}
