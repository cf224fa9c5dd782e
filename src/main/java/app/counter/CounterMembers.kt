package app.counter

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.ColorStateListInflaterCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.TypedArrayUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.xmlpull.v1.XmlPullParser

/**
 * A font load callback (androidx.core's ResourcesCompat.FontCallback), which the shrinker merged
 * with the attribute reading TypedHolder uses.
 */
abstract class ResourceHelper : ResourcesCompat.FontCallback() {
    companion object {
        fun obtainAttributes(resources: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray): TypedArray =
            TypedArrayUtils.obtainAttributes(resources, theme, set, attrs)
    }
}

/** Inflates a color state list from its XML, the parser standing on its selector tag. */
object ColorStateListInflater {
    fun inflate(resources: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?): ColorStateList =
        ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme)
}

/** Handles an index (DispatchRunnable2 mode 0). */
interface IndexHandler {
    fun handle(index: Int)
}

/** Shows the button, animated. */
internal fun FloatingActionButton.f(animate: Boolean) = show()

/** The plain TypedArray under appcompat's tint-aware one. */
internal val androidx.appcompat.widget.TintTypedArray.typedArray: android.content.res.TypedArray get() = wrappedTypeArray
