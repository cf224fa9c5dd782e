/*
 * Applies tints to drawables and works around platform drawables that keep drawing a stale state.
 * DrawableUtil forces a state change on the affected drawable classes and passes tint-mode parsing
 * straight to appcompat. DrawableTintManager mutates the drawable in place, refreshes the state of
 * stateful layer drawables, then sets or clears a color filter built from a TintInfo and the view
 * state.
 */
package widget

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import androidx.appcompat.widget.DrawableUtils
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.appcompat.widget.TintInfo

/** The drawable fixes and tint-mode parsing of an image helper (appcompat's DrawableUtils). */
object DrawableUtil {
    /**
     * Some platform drawables draw a stale state until their state changes: vector drawables on
     * API 21 and color state list drawables on API 29 and 30. Their state is changed and put back.
     */
    fun fixDrawable(drawable: Drawable) {
        // The check uses the exact class name, so subclasses of these drawables are left alone.
        val name = drawable.javaClass.name
        if (Build.VERSION.SDK_INT == 21 && name == "android.graphics.drawable.VectorDrawable" ||
            Build.VERSION.SDK_INT in 29..30 && name == "android.graphics.drawable.ColorStateListDrawable"
        ) {
            val state = drawable.state
            // An empty state becomes [state_checked] and any other state becomes empty, so the new
            // value always differs from the old one.
            drawable.state = if (state.isEmpty()) intArrayOf(android.R.attr.state_checked) else IntArray(0)
            // Putting the original array back leaves the visible state as it was, after the
            // drawable has re-evaluated it.
            drawable.state = state
        }
    }

    /**
     * Passes the value and the fallback mode to appcompat's parser unchanged.
     */
    fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? = DrawableUtils.parseTintMode(value, defaultMode)
}

/** Applies a tint to a drawable for a view state (appcompat's drawable manager). */
object DrawableTintManager {
    /**
     * A drawable that mutates into another instance is left alone. With a tint list or a tint mode
     * the color filter for the state is set (mode SRC_IN by default); otherwise it is cleared.
     */
    fun tintDrawable(drawable: Drawable, tint: TintInfo, state: IntArray) {
        // The state is read before mutate(), so the layer drawable step below can restore it.
        val drawableState = drawable.state
        // mutate() is called for its side effect of giving this drawable its own state, so a
        // filter set below does not reach other drawables loaded from the same resource.
        if (drawable.mutate() !== drawable) {
            Log.d("ResourceManagerInternal", "Mutated drawable is not the same instance as the input.")
            return
        }
        // Setting an empty state and then the saved one makes every layer look at the state again.
        if (drawable is android.graphics.drawable.LayerDrawable && drawable.isStateful) {
            drawable.state = IntArray(0)
            drawable.state = drawableState
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            val list = if (tint.mHasTintList) tint.mTintList else null
            val mode = if (tint.mHasTintMode) tint.mTintMode else PorterDuff.Mode.SRC_IN
            // Only a tint mode with no tint list leaves list null, and this clears the filter.
            // With a tint list and no mode, the color for the state is drawn with SRC_IN, and 0 is
            // used when the list has no entry for that state.
            drawable.colorFilter = if (list == null || mode == null) null
                else ResourceManagerInternal.getPorterDuffColorFilter(list.getColorForState(state, 0), mode)
        } else {
            drawable.clearColorFilter()
        }
        // On API 23 and lower the drawable is invalidated here so that the changed filter is
        // drawn.
        if (Build.VERSION.SDK_INT <= 23) drawable.invalidateSelf()
    }
}
