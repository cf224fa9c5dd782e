package app.insets

import N.F0_2
import android.content.Context
import android.view.WindowManager

/**
 * Reads the current window insets of a context from the window manager.
 */
object WindowInsetsProvider {

    /**
     * Return the current window insets for the provided context, taken from
     * the window manager's current window metrics.
     */
    fun getWindowInsets(context: Context): F0_2 {
        // Note: this requires API 30+ for WindowMetrics.currentWindowMetrics.
        val wm = context.getSystemService(WindowManager::class.java)
        // The metrics are read at call time, so the returned insets can go stale after a resize or
        // rotation.
        val platformInsets = wm.currentWindowMetrics.windowInsets
        return F0_2.toWindowInsetsCompat(platformInsets, null)
    }
}
