/*
 * Switches the start form between its two goal types. Mode 0 checks the follow-up radio and sets
 * the follow-up label and hint; any other mode does the same with the avoid radio, label and hint.
 * It changes views, so its callers post it with runOnUiThread.
 */
package app.detail

import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class StartFormUpdater(
    val activity: StartActivity,
    private val mode: Int
) : Runnable {
    override fun run() {

        when (mode) {
            0 -> {
                activity.binding.content.radioGroup.check(activity.binding.content.followUpRadio.id)
                activity.binding.content.label.setText(activity.resources.getString(R.string.followup_goal_label))
                activity.binding.content.titleEdit.setHint(activity.resources.getString(R.string.do_goal_hint_text))
            }

            else -> {
                activity.binding.content.radioGroup.check(activity.binding.content.avoidRadio.id)
                activity.binding.content.label.setText(activity.resources.getString(R.string.avoid_goal_label))
                activity.binding.content.titleEdit.setHint(activity.resources.getString(R.string.avoid_goal_hint_text))
            }
        }
    }
}
