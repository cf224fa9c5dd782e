/*
 * Delegates to ImageViewCompat, which applies the tint on every supported API level; a null list
 * or mode clears it.
 */
package imagecompat

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Sets an image view's tint (androidx.core's ImageViewCompat). */
object ImageTintCompat {
    fun setTintList(view: ImageView, tintList: ColorStateList?) = ImageViewCompat.setImageTintList(view, tintList)

    fun setTintMode(view: ImageView, mode: PorterDuff.Mode?) = ImageViewCompat.setImageTintMode(view, mode)
}
