/*
 * Passes the styleable data straight to ViewCompat with 0 as the default style resource, so only
 * defStyleAttr names a default style.
 */
package viewattrs

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

/** Keeps a view's attribute data for the layout inspector (androidx.core's ViewCompat). */
object ViewAttributeSaver {
    fun saveAttributeData(view: View, context: Context, styleable: IntArray, attrs: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int) =
        ViewCompat.saveAttributeDataForStyleable(view, context, styleable, attrs, typedArray, defStyleAttr, 0)
}
