/*
 * Exposes a platform ContentInfo together with its flags, clip data and source.
 */
package viewcompat

import android.content.ClipData
import android.view.ContentInfo

/** Access to a platform ContentInfo (androidx.core's ContentInfoCompat role). */
interface ContentInfoAccess {
    val contentInfo: ContentInfo
    val flags: Int
    val clip: ClipData

    fun getSource(): Int
}
