/*
 * One class serves both buttons, switching on kind at each click, and holds the notice activity it
 * starts from or finishes.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetBGWorkNoticeActivity

/**
 * The two buttons of the widget background-work notice: kind 0 opens the system's settings page of
 * this app, where background work can be allowed; any other kind closes the notice.
 */
class ClickListener(val activity: WidgetBGWorkNoticeActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            // The package: uri selects this app's details page in the system settings.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            activity.startActivity(intent)
        } else {
            activity.finish()
        }
    }
}
