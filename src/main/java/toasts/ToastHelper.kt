/*
 * Posts a toast request to the activity's UI thread. The resource overload first takes the front
 * screen from Application.currentActivity and resolves the string through it.
 */
package toasts

import android.app.Activity
import app.counter.DispatchRunnable
import logging.ErrorLogger
import tech.torbevik.dwa.app.Application

/**
 * Shows a toast on the screen in front, on its UI thread; DispatchRunnable kind 1 cancels the previous
 * toast first. Nothing is shown when there is no live screen.
 */
object ToastHelper {
    fun showToast(activity: Activity?, message: String) {
        if (activity != null && !activity.isFinishing) {
            try {
                // runOnUiThread runs the request at once when already on the UI thread, and
                // otherwise posts it.
                activity.runOnUiThread(DispatchRunnable(activity, 1, message))
            } catch (e: Exception) {
                // A failure is logged, not rethrown, so showing a toast never crashes the caller.
                ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
            }
        }
    }

    fun showToast(resId: Int) {
        val activity = Application.currentActivity
        if (activity != null && !activity.isFinishing) {
            showToast(activity, activity.getString(resId))
        }
    }

    @JvmStatic
    fun show(resId: Int) = showToast(resId)
}
