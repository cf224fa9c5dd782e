/*
 * Dialog button listener whose only effect, for any selection value, is dismissing the dialog that
 * was clicked.
 */
package app.detail;

import android.content.DialogInterface;

import tech.torbevik.dwa.app.architecture.ui.AboutActivity;
import tech.torbevik.dwa.app.architecture.ui.HelpActivity;
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity;
import tech.torbevik.dwa.app.architecture.ui.StartActivity;
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetUpdateModeSelectionActivity;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int selection;

    public DismissListener(int selection) {
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every branch dismisses the dialog; the branches differ only in which activity's constant
        // they read into a local.
        switch (selection) {
            case 0 -> {
                int debug = AboutActivity.DEFAULT_VALUE;
                dialog.dismiss();
            }
            // Selections 1 and 2 share one branch; 5 only dismisses, and any value above 5 or
            // below 0 falls to the default.
            case 1, 2 -> {
                int debug = HelpActivity.DEFAULT_CODE;
                dialog.dismiss();
            }
            case 3 -> {
                int debug = ResetGoalActivity.DEFAULT_CODE;
                dialog.dismiss();
            }
            case 4 -> {
                int debug = StartActivity.DEBUG_CODE;
                dialog.dismiss();
            }
            case 5 -> dialog.dismiss();
            default -> {
                int debug = WidgetUpdateModeSelectionActivity.DEBUG_CODE;
                dialog.dismiss();
            }
        }
    }
}
