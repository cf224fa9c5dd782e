/*
 * Inflates activity_splash without a parent, requires the container view and wraps it in
 * ContentSplashBinding; the caller attaches getRoot(), for example with setContentView.
 */
package tech.torbevik.dwa.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tech.torbevik.dwa.app.R;

/** View binding of layout activity_splash: the root and the included content (id container). */
public final class ActivitySplashBinding {
    private final FrameLayout rootView;
    public final ContentSplashBinding container;

    private ActivitySplashBinding(FrameLayout rootView, ContentSplashBinding container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_splash, null, false);
        // findViewById also tests the root itself, unlike ViewFinder.
        View container = root.findViewById(R.id.container);
        if (container == null) {
            // Fails here, naming the missing id, rather than handing ContentSplashBinding a null
            // view.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.container));
        }
        return new ActivitySplashBinding((FrameLayout) root, ContentSplashBinding.bind(container));
    }
}
