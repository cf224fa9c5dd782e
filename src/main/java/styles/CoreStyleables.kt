/*
 * Read-only properties that return androidx.core's styleable attribute arrays on each access.
 */
package styles

/** androidx.core's styleables of a gradient color and of its items. */
object CoreStyleables {
    val GRADIENT_COLOR: IntArray get() = androidx.core.R.styleable.GradientColor
    val GRADIENT_COLOR_ITEM: IntArray get() = androidx.core.R.styleable.GradientColorItem
}
