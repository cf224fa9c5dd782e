/*
 * Obtains a view's styled attributes as a TintTypedArray.
 */
package data

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.TintTypedArray

/** Reads a view's styled attributes, with appcompat's tint-aware color lists. */
object StyledAttributes {
    /**
     * The last argument, defStyleRes 0, means no fallback style resource; the caller must recycle
     * the returned array when done.
     */
    fun obtain(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int): TintTypedArray =
        TintTypedArray.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, 0)
}
