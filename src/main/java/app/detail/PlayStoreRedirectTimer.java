/*
 * Countdown shown on a dialog button, which is relabelled every 100 ms with the message and the
 * seconds left. It cancels itself once the dialog is no longer showing. If time runs out while the
 * dialog is still shown, it dismisses the dialog and opens this app's Play Store page.
 */
package app.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tech.torbevik.dwa.app.architecture.ui.DetailActivity;

public final class PlayStoreRedirectTimer extends CountDownTimer {
    public final Button button;
    public final CharSequence message;
    public final DialogInterface dialog;
    public final DetailActivity activity;

    public PlayStoreRedirectTimer(Button button, CharSequence message, DialogInterface dialog, DetailActivity activity, long millis) {
        // The 100 ms tick interval refreshes the label often enough that the seconds count changes
        // on time.
        super(millis, 100);
        this.button = button;
        this.message = message;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // The dialog must be an AlertDialog; after a manual close, no redirect happens.
        if (((AlertDialog) dialog).isShowing()) {
            ((AlertDialog) dialog).dismiss();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            // Pins the Intent to the Play Store package; without that app, startActivity throws
            // ActivityNotFoundException.
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Adds 1 because toSeconds truncates, so 2950 ms left shows 3 and 450 ms shows 1, never 0
        // while counting.
        button.setText(String.format(Locale.getDefault(), "%s (%d)",
                Arrays.copyOf(new Object[]{message, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1}, 2)));

        // The label is set first, then the timer stops once the dialog has been closed.
        if (!((AlertDialog) dialog).isShowing()) {
            this.cancel();
        }
    }
}
