/*
 * A handler Runnable that branches on kind. Kind 7 passes value to ToastHelper.showToast with the
 * current activity. Every other kind unwraps the holder's payload as the splash activity and runs
 * its start-up step 1.
 */
package app.tasks

import app.detail.SplashStartupTask
import app.dispatch.MultiTypeHolder
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import toasts.ToastHelper

/**
 * The licence check's follow-up work on the splash screen's handler. Kind 7 shows the message in
 * value to the user; kind 8 (value: the licence callback holder) goes on with the splash start-up.
 */
class DispatchTask(val kind: Int, val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Here value must be a String, or the cast throws ClassCastException.
            7 -> ToastHelper.showToast(Application.currentActivity, value as String)
            else -> SplashStartupTask((value as MultiTypeHolder).payload as SplashActivity, 1).run()
        }
    }
}
