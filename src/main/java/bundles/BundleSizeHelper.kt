/*
 * Static wrappers over Bundle.putSize and putSizeF that Java can call; a null value is stored as
 * given.
 */
package bundles

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/** Puts a Size or SizeF into a Bundle. */
object BundleSizeHelper {
    @JvmStatic
    fun putSize(bundle: Bundle, key: String, value: Size?) = bundle.putSize(key, value)

    @JvmStatic
    fun putSizeF(bundle: Bundle, key: String, value: SizeF?) = bundle.putSizeF(key, value)
}
