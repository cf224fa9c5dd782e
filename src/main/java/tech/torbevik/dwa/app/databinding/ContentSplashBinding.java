/*
 * Binds content_splash: bind first checks that all three views exist under the root, naming the
 * first missing id. It then fetches them again to build the binding, and getRoot returns the view
 * it was given.
 */
package tech.torbevik.dwa.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tech.torbevik.dwa.app.R;

/** View binding of layout content_splash: logo, status and version text on a clickable root. */
public final class ContentSplashBinding {
    private final View rootView;
    public final ImageView logoImage;
    public final TextView statusText;
    public final TextView versionText;

    private ContentSplashBinding(View rootView, ImageView logoImage, TextView statusText, TextView versionText) {
        this.rootView = rootView;
        this.logoImage = logoImage;
        this.statusText = statusText;
        this.versionText = versionText;
    }

    public View getRoot() {
        return rootView;
    }

    public static ContentSplashBinding bind(View root) {
        // Checked in this order, so when several are missing the logo's id is reported first.
        int[] ids = {R.id.logoImage, R.id.statusText, R.id.versionText};
        for (int id : ids) {
            if (root.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        // Each findViewById result takes its type from the constructor parameter, and the root
        // itself also counts as a match.
        return new ContentSplashBinding(root, root.findViewById(R.id.logoImage), root.findViewById(R.id.statusText),
                root.findViewById(R.id.versionText));
    }
}
