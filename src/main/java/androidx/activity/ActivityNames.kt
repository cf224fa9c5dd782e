package androidx.activity

import android.app.Activity
import android.content.Context
import android.view.ViewTreeObserver
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.contextaware.ContextAwareHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore

/**
 * Names the copies A_2 (a back dispatcher) and h_2 (an activity's lifecycle observer) use; nothing in the
 * app builds either. n_2 is an activity that keeps its back dispatcher in mOnBackPressedDispatcher, m_2 its
 * report-fully-drawn executor (s = the activity).
 */
abstract class n_2 : ComponentActivity() {
    lateinit var mOnBackPressedDispatcher: A_2
}

abstract class m_2(@JvmField val s: Activity) : Runnable, ViewTreeObserver.OnDrawListener

object j_2 {
    fun a(activity: n_2): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
}

typealias q_2 = OnBackPressedCallback

val LifecycleRegistry.c: Lifecycle.State get() = currentState

fun Lifecycle.b(observer: LifecycleObserver) = removeObserver(observer)

fun ViewModelStore.a() = clear()

/** Setting null forgets the context the helper made available. */
var ContextAwareHelper.b: Context?
    get() = peekAvailableContext()
    set(value) {
        if (value == null) clearAvailableContext()
    }

/** Platform back callbacks (API 33). */
object u_2 {
    fun a(onBackInvoked: () -> Unit): OnBackInvokedCallback = OnBackInvokedCallback { onBackInvoked() }

    fun b(dispatcher: OnBackInvokedDispatcher, priority: Int, callback: OnBackInvokedCallback) =
        dispatcher.registerOnBackInvokedCallback(priority, callback)

    fun c(dispatcher: OnBackInvokedDispatcher, callback: OnBackInvokedCallback) =
        dispatcher.unregisterOnBackInvokedCallback(callback)
}

/** Platform predictive-back callback (API 34). */
object w_2 {
    fun a(
        onBackStarted: (BackEventCompat) -> Unit,
        onBackProgressed: (BackEventCompat) -> Unit,
        onBackInvoked: () -> Unit,
        onBackCancelled: () -> Unit
    ): OnBackInvokedCallback = object : OnBackAnimationCallback {
        override fun onBackStarted(backEvent: BackEvent) = onBackStarted(BackEventCompat(backEvent))
        override fun onBackProgressed(backEvent: BackEvent) = onBackProgressed(BackEventCompat(backEvent))
        override fun onBackInvoked() = onBackInvoked()
        override fun onBackCancelled() = onBackCancelled()
    }
}
