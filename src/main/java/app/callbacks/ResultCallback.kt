/*
 * An observer whose behavior is chosen by kind. Only kind 4 acts, routing SplashActivity according
 * to its goal count, and every other kind ignores every value.
 */
package app.callbacks

import android.content.Intent
import androidx.lifecycle.Observer
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity

/**
 * Observer of a query result; kind selects the job. Kind 4 (target: SplashActivity) receives the goal
 * count and leaves the splash: no goal opens the new-goal screen (extra FromSplash), otherwise the
 * main list. Both the timer and a tap may observe, so only the first value while the splash is still
 * open routes.
 */
class ResultCallback(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            4 -> {
                val activity = target as SplashActivity
                // Removing itself first makes each observer act once, even if later values arrive.
                activity.splashViewModel.goals.removeObserver(this)
                if (activity.isFinishing) return
                activity.firstLaunch = false
                // A null value counts as zero goals. For example, null or 0 opens StartActivity,
                // and 3 opens MainActivity.
                val count = value as Int? ?: 0
                if (count < 1) {
                    activity.startActivity(Intent(activity, StartActivity::class.java).putExtra("FromSplash", true))
                } else {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
                // Called right after startActivity so that the fade applies to this transition.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                activity.finish()
            }
        }
    }
}
