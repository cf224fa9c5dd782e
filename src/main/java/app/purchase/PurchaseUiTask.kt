/*
 * Runs one of three UI changes on a PurchaseActivity picked by action: 0 shakes the buy button, 1
 * logs and finishes the activity, and any other value hides the buy button. It touches views, so
 * it has to run on the UI thread.
 */
package app.purchase

import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

/**
 * Purchase UI Task.
 */
class PurchaseUiTask(val activity: PurchaseActivity, val action: Int): Runnable {
    override fun run() {
        when (action) {
            // Show anim
            0 -> {
                val shake =
                    AnimationUtils.loadAnimation(activity, R.anim.shake_support_button)
                // A 70 ms duration replaces the one loaded from the animation resource.
                shake.duration = 70

                // Set anim
                activity.binding.content.buyButton.startAnimation(shake)
            }
            // Close the screen
            1 -> {
                Log.d("PurchaseActivity", "No need to restart the app.")
                activity.finish()
            }
            // Hide support button
            else -> {
                activity.binding.content.buyButton.visibility = View.GONE
            }
        }
    }
}
