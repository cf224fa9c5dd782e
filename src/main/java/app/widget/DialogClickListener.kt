/*
 * A click listener for the PRO dialog's buttons that branches on kind. Both branches log an
 * analytics event and dismiss the dialog before acting. Kind 0 then starts the purchase screen
 * with an Origin extra. Other kinds close the configure screen unless the PRO flag is set.
 */
package app.widget

import analytics.AnalyticsLogger
import android.content.DialogInterface
import android.content.Intent
import com.google.android.gms.internal.play_billing.p0_2
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetGoalSelectionActivity

/**
 * The buttons of the widget configure screen's PRO dialog. Kind 0 opens the purchase screen
 * (origin "Widget"); any other kind closes the dialog and, without PRO, the screen.
 */
class DialogClickListener(val activity: WidgetGoalSelectionActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) {
            AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_OK")
            dialog.dismiss()
            val intent = Intent(activity, PurchaseActivity::class.java)
            intent.putExtra("Origin", "Widget")
            activity.startActivity(intent)
        } else {
            AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled")
            dialog.dismiss()
            // p0_2.a is the same flag that ProPackStatus.isBought reads; while it is true, the
            // configure screen stays open.
            if (!p0_2.a) activity.finish()
        }
    }
}
