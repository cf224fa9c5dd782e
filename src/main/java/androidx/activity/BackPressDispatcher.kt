/*
 * Routes back presses to the newest enabled OnBackPressedCallback in stack b, and falls back to
 * runnable a when none is enabled. On API 33 and above it also owns one platform callback d, which
 * is registered with the platform dispatcher e only while at least one added callback is enabled;
 * g tracks that state and f tracks the actual registration. updateEnabledCallbacks must run
 * whenever a callback is added or its enabled state changes, and c(Boolean) does nothing until e
 * is set on ON_CREATE. The property c holds the callback chosen for a gesture in progress, so
 * started, progress, invoke and cancel events all reach that same callback.
 */
package androidx.activity

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.Lifecycle
import util.CallbackStack

class BackPressDispatcher(
    // Runs when no enabled callback handles the back press
    val a: Runnable
) {
    // Platform dispatcher the callback [d] is registered with
    var e: OnBackInvokedDispatcher? = null

    // Platform callback forwarding back events to this dispatcher
    var d: OnBackInvokedCallback? = null

    // Whether [d] is currently registered with [e]
    var f = false

    // Whether any added callback is enabled
    var g = false

    // Added callbacks, newest last
    val b: CallbackStack<OnBackPressedCallback> = CallbackStack()

    // Callback picked for the back event in progress
    var c: OnBackPressedCallback? = null

    init {
        // Platform back callbacks exist from API 33. API 34 adds started, progress and cancel
        // events, and earlier releases rely on b() being called.
        if (Build.VERSION.SDK_INT >= 33) {
            d = if (Build.VERSION.SDK_INT >= 34) {
                // The callback chosen when a gesture starts is kept in c, so progress and cancel
                // reach that same callback.
                Api34Impl.createOnBackAnimationCallback(
                    { backEvent ->
                        b.findLast { it.isEnabled }?.also { c = it }
                            ?.handleOnBackStarted(backEvent)
                    },
                    { backEvent -> c?.handleOnBackProgressed(backEvent) },
                    {
                        // The callback picked at gesture start finishes it; c is cleared before
                        // dispatch so the next gesture picks afresh. If none, a runs.
                        (c ?: b.findLast { it.isEnabled })
                            .also {
                                c = null
                            }?.handleOnBackPressed() ?: a.run()
                    },
                    {
                        // A cancel goes only to the callback picked at gesture start; if none was
                        // picked, no callback is told.
                        c?.handleOnBackCancelled()
                        c = null
                    },
                )
            } else {
                // API 33 has no start or cancel events, so the newest enabled callback is chosen
                // when the back is invoked, and c is reset.
                Api33Impl.createOnBackInvokedCallback {
                    b.findLast { it.isEnabled }
                        .also {
                            c = null
                        }?.handleOnBackPressed() ?: a.run()
                }
            }
        }
    }

    /**
     * Offers [onBackPressedCallback] unless the owner's lifecycle is already destroyed, and updates the
     * platform registration.
     */
    fun a(owner: androidx.lifecycle.LifecycleOwner, onBackPressedCallback: OnBackPressedCallback) {
        val lifecycle = owner.lifecycle
        // Callbacks offered after destroy are dropped because they would never be removed.
        if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }
        // The new callback may be the first enabled one, which requires platform registration.
        updateEnabledCallbacks()
    }

    /**
     * Offers the back press to the callback in progress or else the last enabled one,
     * and runs the fallback if there is none.
     */
    fun b() {
        // A callback picked at gesture start takes priority over the newest enabled one.
        val callback = (c ?: run {
            // b is searched from its newest end, so the most recently added enabled callback wins.
            return@run b.findLast { it.isEnabled }
        }).also {
            // c is cleared whether or not a callback was found, so a finished gesture never
            // carries over into the next press.
            c = null
        }

        if (callback != null) {
            callback.handleOnBackPressed()
            return
        }

        // Runs only when there is neither a callback in progress nor an enabled one.
        a.run()
    }

    /**
     * Recomputes g from b and registers or unregisters the platform callback only when g flips.
     * For example, going from two enabled callbacks to one leaves g true, so nothing changes.
     */
    fun updateEnabledCallbacks() {
        val previouslyHadEnabledCallbacks = g
        val hadEnabledCallbacks = b.any { it.isEnabled }
        g = hadEnabledCallbacks
        if (hadEnabledCallbacks != previouslyHadEnabledCallbacks) {
            // Only update the registration when we transition from 0 -> 1 or 1 -> 0
            if (Build.VERSION.SDK_INT >= 33) {
                c(hadEnabledCallbacks)
            }
        }
    }

    fun c(shouldBeRegistered: Boolean) {
        // The mutable properties are copied into locals so that the null checks below can
        // smart-cast them.
        val invokerDispatcher = e
        val invokerCallback = d
        // Does nothing before API 33, where d stays null, or before e is assigned on ON_CREATE.
        if (invokerDispatcher == null || invokerCallback == null) return
        // f keeps registration and unregistration paired, so the platform callback is never
        // registered twice.
        if (shouldBeRegistered && !f) {
            Api33Impl.registerOnBackInvokedCallback(
                invokerDispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, invokerCallback
            )
            f = true
            return
        }

        if (!shouldBeRegistered && f) {
            // Unregistering only while f is true means the platform is never asked to remove a
            // callback it does not hold.
            Api33Impl.unregisterOnBackInvokedCallback(invokerDispatcher, invokerCallback)
            f = false
        }
    }
}

/** Platform back callbacks (API 33). */
object Api33Impl {
    /**
     * Wraps a Kotlin lambda as the platform's single-method OnBackInvokedCallback.
     */
    fun createOnBackInvokedCallback(onBackInvoked: () -> Unit): OnBackInvokedCallback =
        OnBackInvokedCallback { onBackInvoked() }

    fun registerOnBackInvokedCallback(dispatcher: OnBackInvokedDispatcher, priority: Int, callback: OnBackInvokedCallback) =
        dispatcher.registerOnBackInvokedCallback(priority, callback)

    fun unregisterOnBackInvokedCallback(dispatcher: OnBackInvokedDispatcher, callback: OnBackInvokedCallback) =
        dispatcher.unregisterOnBackInvokedCallback(callback)
}

/** Platform predictive-back callback (API 34). */
object Api34Impl {
    /**
     * The returned object is an OnBackAnimationCallback, so on API 34 the platform delivers
     * started, progress and cancel events as well as invoke, and each BackEvent is wrapped in a
     * BackEventCompat.
     */
    fun createOnBackAnimationCallback(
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
