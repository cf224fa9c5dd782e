package graphics

/** `setTint(drawable, color)` of androidx.core's DrawableCompat. */
typealias DrawableTint = androidx.core.graphics.drawable.DrawableCompat
