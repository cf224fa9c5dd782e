/*
 * Swaps the goal description and the input hint on the start screen when the radio selection
 * changes between per-day and per-month goals.
 */
package app.detail

import android.widget.RadioGroup
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class StartRadioCheckListener(private val activity: StartActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(view: RadioGroup, selected: Int) {
        // Any selection other than radioButton, including -1 when the group is cleared, falls back
        // to the per-month texts.
        if (selected == activity.binding.contentLayout.radioButton.id) {
            activity.binding.contentLayout.descriptionText.setText(activity.resources.getString(R.string.items_per_day_description))
            activity.binding.contentLayout.editText.setHint(activity.resources.getString(R.string.goal_hint))
        }
        else {
            activity.binding.contentLayout.descriptionText.setText(activity.resources.getString(R.string.items_per_month_description))
            activity.binding.contentLayout.editText.setHint(activity.resources.getString(R.string.goal_month_hint))
        }
    }
}
