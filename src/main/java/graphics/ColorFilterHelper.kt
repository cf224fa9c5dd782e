/*
 * Source-atop paints the colour only where the drawable has pixels, keeping its alpha; the compat
 * call's result is nullable.
 */
package graphics

import android.graphics.ColorFilter
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

/** A colour filter that tints a drawable with one colour (source-atop). */
object ColorFilterHelper {
    fun colorFilter(color: Int): ColorFilter? =
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
}
