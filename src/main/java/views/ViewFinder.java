/*
 * Searches each direct child's subtree in child order and returns the first match, so with
 * duplicate ids the earliest child wins; findChild and find are untyped aliases.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view among the descendants of a root's direct children, as view bindings do (the root itself
 * is not matched). The id comes first. Written in Java so that findChildViewById returns a
 * platform-typed view that callers may assign, cast or null-check.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * The unchecked cast means a wrong T fails with ClassCastException at the caller's assignment,
     * not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            // A view that is not a ViewGroup has no children, so nothing is found.
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    public static View findChild(int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    public static View find(int id, View rootView) {
        return findChildViewById(id, rootView);
    }
}
