/*
 * A Boolean callback that never touches views itself. It passes a UiUpdateRunnable to
 * runOnUiThread, which runs the work at once if the caller is already on the UI thread.
 */
package billing

import app.detail.UiUpdateRunnable
import tech.torbevik.dwa.app.architecture.ui.DetailActivity

/**
 * Receives whether the PRO pack is bought, from the billing thread, and applies it to the screen on
 * its UI thread. Kind 3: the goal detail screen.
 */
class ProPackCheck(val kind: Int, val activity: DetailActivity) : (Boolean) -> Unit {
    override fun invoke(isPro: Boolean) {
        activity.runOnUiThread(UiUpdateRunnable(isPro, activity, 0))
    }
}
