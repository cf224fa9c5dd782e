package app.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.p0_2;

import analytics.AnalyticsLogger;

import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity;

/**
 * Handles a button in the dialog that says the Pro pack is needed for backup/restore. Mode 0 logs
 * acceptance and opens PurchaseActivity. Any other mode logs cancellation and closes the dialog.
 * The screen is finished as well unless the static flag p0_2.a is set.
 */
public final class BackupPurchaseListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupPurchaseListener(BackupRestoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only mode 0 leads to the purchase screen; every other value, negatives included, takes
        // the cancel path.
        switch (mode) {
            case 0 -> {
                //Pro pack needs to be purchased.
                int debug = BackupRestoreActivity.DEFAULT_VALUE;
                new AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_OK");
                dialog.dismiss();
                // The Origin extra carries "Backup/Restore" into PurchaseActivity along with the
                // launch.
                Intent intent = new Intent(activity, PurchaseActivity.class);
                intent.putExtra("Origin", "Backup/Restore");
                activity.startActivity(intent);
            }
            default -> {
                int debug = BackupRestoreActivity.DEFAULT_VALUE;
                new AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled");
                dialog.dismiss();
                // BackupRestoreActivity is finished after a cancel only while p0_2.a is false.
                if (!p0_2.a) activity.finish();
            }
        }
    }
}
