/*
 * Click listener that ignores the clicked view and shows the paused-goal toast string through
 * ToastHelper.
 */
package app.detail;

import android.view.View;

import tech.torbevik.dwa.app.R;
import tech.torbevik.dwa.app.architecture.ui.DetailActivity;

import toasts.ToastHelper;

public final class DetailClickListener implements View.OnClickListener {
    @SuppressWarnings("ExtractMethodRecommender")
    @Override
    public final void onClick(View v) {
        int debug = DetailActivity.DEFAULT_VALUE;
        ToastHelper.show(R.string.paused_goal_toast);
    }
}
