/*
 * Handles the buttons of the widget update mode screen. Kind 0 just closes the activity. Kind 1
 * saves the selected option as WIDGET_UPDATE_MODE, shows a saved toast and schedules a widget
 * refresh. It then either closes the activity or, for the second option, shows a reminder dialog
 * that cannot be cancelled and leaves the activity open.
 */
package app.widget

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.detail.DismissListener
import android.app.AlertDialog
import localization.LocaleHolder
import prefs.PreferenceKey
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetUpdateModeSelectionActivity
import toasts.ToastHelper

class WidgetUpdateModeClickListener : View.OnClickListener {
    val kind: Int
    val activity: WidgetUpdateModeSelectionActivity


    constructor(activity: WidgetUpdateModeSelectionActivity, kind: Int) {
        this.kind = kind
        this.activity = activity
    }

    override fun onClick(view: View) {
        if (this.kind == 0) {
            val defaultMode: Int = WidgetUpdateModeSelectionActivity.defaultMode
            this.activity.finish()
        } else {
            val defaultMode: Int = WidgetUpdateModeSelectionActivity.defaultMode
            val lastNotificationKey = PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
            val checkedRadioButtonId =
                (this.activity.binding.content.radioGroup as RadioGroup).checkedRadioButtonId
            // Any checked id other than radioButton1, including -1 when nothing is checked, saves
            // mode 2.
            val mode = if (checkedRadioButtonId == (this.activity.binding.content.radioButton1 as RadioButton).id) 1 else 2
            val sharedPreferences =
                this.activity.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt("WIDGET_UPDATE_MODE", mode)
            // commit writes synchronously, so the mode is stored before the refresh is scheduled.
            editor.commit()
            ToastHelper.showToast(R.string.text_setting_saved)
            LocaleHolder.scheduleWidgetRefresh(this.activity, true)
            val checkedAfterSave =
                (this.activity.binding.content.radioGroup as RadioGroup).checkedRadioButtonId
            // The group is read again here; if nothing is checked, this does not match
            // radioButton2, so mode 2 is saved and the activity finishes without the dialog.
            if (checkedAfterSave == (this.activity.binding.content.radioButton2 as RadioButton).id) {
                AlertDialog.Builder(this.activity, 0).setCancelable(false)
                    .setIcon(R.drawable.ic_baseline_warning_amber_32)
                    .setTitle(this.activity.getString(R.string.text_info2))

                    .setMessage(this.activity.getString(R.string.text_widget_dynamic_setting_reminder))
                    .setPositiveButton(
                        this.activity.getString(R.string.text_ok),
                        DismissListener(6)
                    ).create().show()
            } else {
                this.activity.finish()
            }
        }
    }
}
