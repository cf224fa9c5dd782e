package app.insets

import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

/**
 * Reads the current window insets of a context from the window manager.
 */
object WindowInsetsProvider {

    /**
     * Return the current window insets for the provided context, taken from
     * the window manager's current window metrics.
     */
    fun getWindowInsets(context: Context): WindowInsetsCompat {
        // Note: this requires API 30+ for WindowMetrics.currentWindowMetrics.
        val wm = context.getSystemService(WindowManager::class.java)
        // The metrics are read at call time, so the returned insets can go stale after a resize or
        // rotation.
        val platformInsets = wm.currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets, null)
    }
}
