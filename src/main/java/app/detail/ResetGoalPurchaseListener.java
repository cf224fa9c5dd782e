package app.detail;

import android.content.DialogInterface;
import android.content.Intent;

import analytics.AnalyticsLogger;

import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity;
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity;

/**
 * Handles a button in the dialog saying the Pro pack is needed to reset a goal. Mode 0 logs
 * acceptance, dismisses the dialog and opens PurchaseActivity tagged with origin "Reset_goal". Any
 * other mode logs cancellation and only dismisses, leaving the activity open.
 */
public final class ResetGoalPurchaseListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ResetGoalActivity activity;

    public ResetGoalPurchaseListener(ResetGoalActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                //Pro pack needs to be purchased.
                int debug = ResetGoalActivity.DEFAULT_CODE;
                new AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_OK");
                dialog.dismiss();
                // Builds the Intent from the activity's base context, but launches it through the
                // activity itself.
                Intent intent = new Intent(activity.getBaseContext(), PurchaseActivity.class);
                intent.putExtra("Origin", "Reset_goal");
                activity.startActivity(intent);
            }
            // Every mode other than 0 is treated as a cancel; the screen is not finished here.
            default -> {
                int debug = ResetGoalActivity.DEFAULT_CODE;
                new AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled");
                dialog.dismiss();
            }
        }
    }
}
