package app.detail

import android.view.View
import android.view.animation.AnimationUtils
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity

/**
 * Action 0 hides the loading views; any other value plays an animation on the background image.
 */
class DetailViewUpdater(val activity: DetailActivity, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.binding.contentLayout.progressBar.visibility = View.GONE
                activity.binding.contentLayout.pullToRefreshHintView.visibility = View.GONE
                activity.binding.contentLayout.ivBackground.visibility = View.GONE
            }

            else -> {
                val storeBtnAnim = AnimationUtils.loadAnimation(activity, R.anim.shake_support_button)
                // Fixed at 70 ms regardless of the duration in the animation resource.
                storeBtnAnim.duration = 70L
                activity.binding.contentLayout.ivBackground.startAnimation(storeBtnAnim)
            }
        }
    }
}
