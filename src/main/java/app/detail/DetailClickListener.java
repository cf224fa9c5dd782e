package app.detail;

import android.view.View;

import tech.torbevik.dwa.app.architecture.ui.DetailActivity;

import util.ToastHelper;

/**
 * Every click shows the same string resource as a toast, whichever view was clicked.
 */
public final class DetailClickListener implements View.OnClickListener {
    @SuppressWarnings("ExtractMethodRecommender")
    @Override
    public final void onClick(View v) {
        int debug = DetailActivity.DEQBUGGEQR;
        ToastHelper.show(2131886088);
    }
}
