/*
 * One lifecycle observer class serves a BackDispatcherActivity in several roles, chosen by the
 * integer p fixed at construction: destroy cleanup, cancelling input at stop, view model store
 * setup, back dispatcher wiring on ON_CREATE, and InputMethodManager cleanup. The activity is held
 * in q, and only the two-argument constructor sets it, so the no-argument form must reach only the
 * else branch, which never reads q. The reflective fields t, u and s live in the companion and are
 * shared by every instance. r records whether their single lookup succeeded.
 */
package androidx.activity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import java.lang.reflect.Field

/**
 * p selects the behavior: 0 handles destroy cleanup and 1 handles stop. 2 ensures the view model
 * store, 3 attaches the back dispatcher, and any other value clears the input method view.
 */
class ActivityLifecycleObserver : androidx.lifecycle.LifecycleEventObserver {
    // Used for the InputMethodManager cleanup
    constructor() {
        // 4 falls through to the else branch, which uses only the event source, so q can stay
        // uninitialized.
        this.p = 4
    }

    constructor(activity: BackDispatcherActivity, kind: Int) {
        this.p = kind
        this.q = activity
    }

    companion object {
        /**
         * Reflective handles into InputMethodManager: t is mServedView, u is mNextServedView and s
         * is mH, all set only inside the lookup below.
         */
        lateinit var t: Field
        lateinit var u: Field
        lateinit var s: Field

        // 0 = fields not looked up yet, 1 = fields ready, 2 = lookup failed
        @JvmField
        var r = 0
    }

    /**
     * Lateinit, so reading it on an instance built with the no-argument constructor throws.
     */
    lateinit var q: BackDispatcherActivity
    val p: Int

    override fun onStateChanged(
        source: androidx.lifecycle.LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // p never changes after construction, so an instance always takes the same branch.
        when (p) {
            0 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Runs on every ON_DESTROY, before the store check, so context-aware listeners
                    // lose the context even during a configuration change.
                    q.mContextAwareHelper.clearAvailableContext()
                    // The view model store is kept across configuration changes and cleared only
                    // when the activity is really going away.
                    if (!q.isChangingConfigurations) {
                        q.viewModelStore.clear()
                    }
                    // Detach mReportFullyDrawnExecutor from the activity's decor view
                    val executor = q.mReportFullyDrawnExecutor as ReportFullyDrawnExecutorImpl
                    val executorActivity = executor.activity
                    // The executor is both a Runnable and an OnDrawListener, so it is removed from
                    // the decor view's message queue and from its tree observer.
                    executorActivity.window.decorView.removeCallbacks(executor)
                    executorActivity.window.decorView.viewTreeObserver.removeOnDrawListener(executor)
                }

            }

            1 -> {
                if (event == Lifecycle.Event.ON_STOP) {
                    val window = q.window
                    // peekDecorView returns null when no decor view has been created, and then
                    // nothing is cancelled.
                    val decor = window?.peekDecorView()
                    // Cancels input events still queued for the decor view once the activity
                    // stops.
                    decor?.cancelPendingInputEvents()
                }
            }

            2 -> {
                // Acts on every event it receives, whatever its type.
                q.ensureViewModelStore()
                // The observer removes itself, so ensureViewModelStore runs only for the first
                // event delivered.
                q.lifecycle.removeObserver(this)
            }

            3 -> {
                if (event === Lifecycle.Event.ON_CREATE) {
                    // Below API 33 nothing happens, because the platform onBackInvokedDispatcher
                    // exists only from API 33.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val dispatcher = q.mOnBackPressedDispatcher
                        // e stays null until ON_CREATE. Callbacks enabled earlier could not
                        // register then, so registration is brought in line with g here.
                        dispatcher.e = (source as BackDispatcherActivity).onBackInvokedDispatcher
                        dispatcher.c(dispatcher.g)
                    }
                }
            }

            else -> {
                // On destroy, clears InputMethodManager's mNextServedView when its
                // served view is no longer attached to a window.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The reflective lookup happens at most once per process. r is set to 2 first,
                    // so a missing field leaves it at 2 and the lookup is never retried.
                    if (r == 0) {
                        try {
                            r = 2
                            t =
                                InputMethodManager::class.java.getDeclaredField("mServedView")
                            t.setAccessible(true)
                            u =
                                InputMethodManager::class.java.getDeclaredField("mNextServedView")
                            u.setAccessible(true)
                            s = InputMethodManager::class.java.getDeclaredField("mH")
                            s.setAccessible(true)
                            // This line is reached only when all three fields were found.
                            r = 1
                        } catch (ignored: NoSuchFieldException) {
                        }
                    }
                    if (r == 1) {
                        // The event source is cast to Context, so this role needs a Context as
                        // lifecycle owner, or the cast throws.
                        val imm =
                            (source as Context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        // Synchronize on InputMethodManager's mH
                        val lock: Any?
                        try {
                            // If mH cannot be read or is null, nothing is cleared.
                            lock = s.get(imm)
                        } catch (ignored: IllegalAccessException) {
                            return
                        }

                        if (lock == null) {
                            return
                        }

                        // The served view is read and mNextServedView is written while holding the
                        // object stored in mH.
                        synchronized(lock) {
                            val servedView: View?
                            try {
                                // A value that is not a View raises ClassCastException, which also
                                // ends the cleanup without changing anything.
                                servedView = (t.get(imm) as View?)
                            } catch (ignored: IllegalAccessException) {
                                return
                            } catch (ignored: ClassCastException) {
                                return
                            }
                            // With no served view there is nothing to check or clear.
                            if (servedView == null) {
                                return
                            }
                            // A view still attached to a window is left in place.
                            val watching = servedView.isAttachedToWindow
                            if (watching) {
                                return
                            }

                            try {
                                // Drops the manager's reference once the served view has left its
                                // window.
                                u.set(imm, null)
                            } catch (ignored: IllegalAccessException) {
                                return
                            }
                        }
                        // Query the manager once the reference has been cleared
                        imm.isActive
                    }
                }
            }
        }
    }
}

/**
 * The activity the observer serves: a ComponentActivity that keeps its back dispatcher in
 * mOnBackPressedDispatcher. Nothing in the app builds one.
 */
abstract class BackDispatcherActivity : ComponentActivity() {
    /**
     * Lateinit. The ON_CREATE step of role 3 reads it, so it must be assigned before that event.
     */
    lateinit var mOnBackPressedDispatcher: BackPressDispatcher
}

/** The activity's report-fully-drawn executor, which waits on [activity]'s decor view. */
abstract class ReportFullyDrawnExecutorImpl(@JvmField val activity: Activity) : Runnable, ViewTreeObserver.OnDrawListener
