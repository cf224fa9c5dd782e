/*
 * Changes DetailActivity's buy-PRO views as a Runnable. DetailEventHandler posts it to the UI
 * thread with action 0 after a failed product-details query.
 */
package app.detail

import android.view.View
import android.view.animation.AnimationUtils
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity

/**
 * Action 0 hides the buy-PRO views; any other value plays an animation on the buy-PRO image.
 */
class DetailViewUpdater(val activity: DetailActivity, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.binding.contentLayout.btnBuy.visibility = View.GONE
                activity.binding.contentLayout.textBuyPro.visibility = View.GONE
                activity.binding.contentLayout.imageBuyPro.visibility = View.GONE
            }

            else -> {
                val storeBtnAnim = AnimationUtils.loadAnimation(activity, R.anim.shake_support_button)
                // 70 ms replaces the duration set in the shake_support_button resource.
                storeBtnAnim.duration = 70L
                activity.binding.contentLayout.imageBuyPro.startAnimation(storeBtnAnim)
            }
        }
    }
}
