/*
 * This is a getter, so each read returns appcompat's array for that styleable.
 */
package appstyles

/** appcompat's styleable of an image view (android:src, srcCompat, tint, tintMode). */
object AppCompatStyleables {
    val IMAGE_VIEW: IntArray get() = androidx.appcompat.R.styleable.AppCompatImageView
}
