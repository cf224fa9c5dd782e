/*
 * Handles taps on the about screen, with the constructor's kind choosing the behaviour: kind 0
 * opens the purchase screen, and any other kind drives a tap counter kept in the activity's
 * defaultMode field. The counter lives on the activity rather than in this listener, so it carries
 * over between clicks and between listener instances.
 */
package app.detail

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import analytics.AnalyticsLogger
import android.app.AlertDialog
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.AboutActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

class AboutClickListener(private val activity: AboutActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val i = Intent(activity, PurchaseActivity::class.java)
                i.putExtra("Origin", "About")
                activity.startActivity(i)
            }
            else -> {
                // Every fourth tap on the logo starts the easter egg animation
                if (activity.defaultMode >= 3) {
                    activity.defaultMode = 0
                    val animation = AnimationUtils.loadAnimation(activity.baseContext, R.anim.rotate_infinite)
                    // The repeat count keeps the logo spinning until a later tap takes the
                    // counting branch and clears it.
                    animation.setRepeatCount(Animation.INFINITE)
                    activity.binding.content.image.startAnimation(animation)

                    val analyticsLogger = AnalyticsLogger(activity, 0)
                    analyticsLogger.logEvent("ACTION_EasterEggActivated_AboutScreen")
                }
                else {
                    // With defaultMode running 0, 1, 2, 3, only the first tap of each cycle shows
                    // the credit dialog; the fourth tap finds 3 and resets the count to 0.
                    if (activity.defaultMode == 0) {
                        val builder = AlertDialog.Builder(activity, 0)
                            .setTitle(activity.getString(R.string.about))
                            .setMessage(activity.getString(R.string.credit_to_result))
                            .setPositiveButton(activity.getString(R.string.text_ok), DismissListener(0))
                        val dialog: Dialog = builder.create()
                        dialog.show()
                    }
                    activity.defaultMode++
                    activity.binding.content.image.clearAnimation()
                }
            }
        }
    }
}
