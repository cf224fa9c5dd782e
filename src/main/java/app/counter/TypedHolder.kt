/*
 * Holds data of several unrelated shapes in one class, with kind deciding how value, extra and
 * size are read. Kind 0 keeps a shader or a color state list plus a color, and fromXml produces it
 * from a gradient or selector resource. Kind 1 is a growable buffer of alternating keys and values
 * that putEntry and putAll fill before build turns it into an immutable map. Kind 2, set through
 * the constructor that takes an explicit kind, renders a path with toPath, and kind 6 wraps an
 * ImageView to load, set and tint its drawable. Methods cast value and extra without checking
 * kind, so calling one on the wrong kind throws ClassCastException.
 */
package app.counter

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Xml
import android.widget.ImageView
import androidx.core.content.res.ColorStateListInflaterCompat
import androidx.core.content.res.TypedArrayUtils
import appstyles.AppCompatStyleables
import collections.CompactImmutableMap
import collections.DuplicateKeyEntry
import androidx.appcompat.content.res.AppCompatResources
import data.CapacityUtil
import data.StyledAttributes
import data.ValuePair
import descriptors.FieldDescriptor
import descriptors.StructureKinds
import helpers.LocaleHolder
import imagecompat.ImageTintCompat
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import jsonpath.PathSentinel
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import styles.CoreStyleables
import viewattrs.ViewAttributeSaver
import widget.DrawableTintManager
import widget.DrawableUtil
import androidx.appcompat.widget.TintInfo

/**
 * A generic holder used to store attributes or variables with different structure
 */

class TypedHolder {
    /**
     * Indicates the kind of holder
     */
    val kind: Int

    /**
     * The main value
     */
    var value: Any? = null

    /**
     * The secondary value
     */
    var extra: Any? = null

    /**
     * An integer related to the main or secondary value
     */
    var size: Int = 0

    /**
     * Kind 0 keeps the shader in value, the color state list in extra and the color in size;
     * fromXml fills either the shader or the list, not both.
     */
    constructor(shader: Shader?, colorStateList: ColorStateList?, color: Int) {
        kind = 0
        value = shader
        extra = colorStateList
        size = color
    }

    /**
     * Kind 1 starts with room for size entries at two slots each, keys at even indices and each
     * value right after its key; size then counts the stored entries, so an argument of 4 gives an
     * 8-slot array with size 0.
     */
    constructor(size: Int) {
        kind = 1
        value = arrayOfNulls<Any>(size * 2)
        this.size = 0
    }

    /**
     * Sets only the kind; value, extra and size keep their defaults of null, null and 0 until the
     * caller fills them, for example with an array of levels and an IntArray of indices for kind
     * 2.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
    }

    /**
     * Kind 6 wraps the image view; extra stays null until a TintInfo is stored there, and until
     * then applyTint does not tint.
     */
    constructor(imageView: ImageView) {
        kind = 6
        size = 0
        value = imageView
    }

    /**
     * Reapplies the stored tint to the view's current drawable, passing the view's drawable state
     * so that state-dependent tints pick the matching color; with no drawable, nothing happens.
     */
    fun applyTint() {
        val imageView = value as ImageView
        val drawable: Drawable? = imageView.drawable
        if (drawable != null) {
            DrawableUtil.fixDrawable(drawable)
        }
        if (drawable != null) {
            val tint = extra as TintInfo?
            if (tint != null) {
                DrawableTintManager.tintDrawable(drawable, tint, imageView.drawableState)
            }
        }
    }

    /**
     * Kind 5 keeps the count in size, the string in extra and the list in value.
     */
    constructor(size: Int, extra: String?, value: ArrayList<*>?, ignoredList: ArrayList<*>?) {
        kind = 5
        this.size = size
        this.extra = extra
        this.value = value
    }

    /**
     * Turns the first size pairs of the kind-1 buffer into an immutable map, passing this holder
     * to create.
     */
    fun build(): CompactImmutableMap {
        // extra is read both before and after create, which receives this holder; a non-null entry
        // found either time is thrown instead of returning the map.
        val duplicateBefore = extra as DuplicateKeyEntry?
        if (duplicateBefore != null) {
            throw duplicateBefore.toException()
        }
        val map = CompactImmutableMap.create(size, value as Array<Any?>, this)
        val duplicateAfter = extra as DuplicateKeyEntry?
        if (duplicateAfter != null) {
            throw duplicateAfter.toException()
        }
        return map
    }

    /**
     * Renders kind 2 as a path that starts with $, walking levels 0 through size inclusive, with
     * value holding each level and extra holding the matching index.
     */
    fun toPath(): String {
        val sb = StringBuilder()
        sb.append("$")
        // size is the index of the last level, not a count: a size of 1 visits levels 0 and 1.
        val i = size + 1
        for (index in 0 until i) {
            val level = (value as Array<Any>)[index]
            // Descriptor levels add [index] for list kinds or .name for other kinds, and an index
            // of -1 or a negative element index adds nothing; a list level with index 2 followed
            // by a level whose element 0 is named id gives $[2].id.
            if (level is FieldDescriptor) {
                if (level.descriptorKind() == StructureKinds.LIST) {
                    if ((extra as IntArray)[index] != -1) {
                        sb.append("[")
                        sb.append((extra as IntArray)[index])
                        sb.append("]")
                    }
                } else {
                    val descriptor = level as FieldDescriptor
                    val elementIndex = (extra as IntArray)[index]
                    if (elementIndex >= 0) {
                        sb.append(".")
                        sb.append(descriptor.elementName(elementIndex))
                    }
                }
            } else if (level !== PathSentinel.EMPTY) {
                sb.append("['")
                sb.append(level)
                sb.append("']")
            }
        }
        return sb.toString()
    }

    /**
     * A shader takes precedence: with a shader set, this returns false even if a stateful list is
     * also stored.
     */
    fun isStatefulColor(): Boolean {
        if ((value as Shader?) == null) {
            val colorStateList = extra as ColorStateList?
            if (colorStateList != null && colorStateList.isStateful) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the view's styled attributes and records them through ViewAttributeSaver before any of
     * them is applied.
     */
    @Suppress("DEPRECATION")
    fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val imageView = value as ImageView
        val context: Context = imageView.context
        val styleable = AppCompatStyleables.IMAGE_VIEW
        val tintAttributes = StyledAttributes.obtain(context, attrs, styleable, defStyleAttr)
        val typedArray = tintAttributes.wrappedTypeArray
        ViewAttributeSaver.saveAttributeData(imageView, imageView.context, styleable, attrs, typedArray, defStyleAttr)
        try {
            var drawable: Drawable? = imageView.drawable
            // A drawable already on the view wins; only when none is set is the resource at index
            // 1 loaded, where -1 means no resource was given.
            if (drawable == null) {
                val resourceId = typedArray.getResourceId(1, -1)
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(imageView.context, resourceId)
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                DrawableUtil.fixDrawable(drawable)
            }
            // Tint list and tint mode are set only when present in the attributes, so an absent
            // attribute does not overwrite a tint set elsewhere with a default.
            if (typedArray.hasValue(2)) {
                ImageTintCompat.setTintList(imageView, tintAttributes.getColorStateList(2))
            }
            if (typedArray.hasValue(3)) {
                // The mode integer, defaulting to -1, goes to parseTintMode with a null fallback.
                ImageTintCompat.setTintMode(imageView, DrawableUtil.parseTintMode(typedArray.getInt(3, -1), null))
            }
        } finally {
            // Recycling in finally releases the attributes even when loading or tinting throws.
            tintAttributes.recycle()
        }
    }

    /**
     * Appends one pair, growing the array when it is full: with 3 entries in a 6-slot array, 8
     * slots are needed, so the array is copied at the capacity expandedCapacity returns, then the
     * key goes to slot 6 and the value to slot 7.
     */
    fun putEntry(key: Any?, value: Any?) {
        val prevSize = size
        val requiredCapacity = (prevSize + 1) * 2
        if (requiredCapacity > (this.value as Array<Any>).size) {
            this.value = Arrays.copyOf(this.value as Array<Any>, CapacityUtil.expandedCapacity((this.value as Array<Any>).size, requiredCapacity))
        }
        // The check runs before the slots are written, so if it throws, no entry is stored and
        // size is unchanged, although the array may already have grown.
        LocaleHolder.checkEntry(key, value)
        (this.value as Array<Any?>)[prevSize * 2] = key
        (this.value as Array<Any?>)[prevSize * 2 + 1] = value
        size = prevSize + 1
    }

    /**
     * Grows once for the whole batch so that putEntry finds room for every pair; 2 stored entries
     * plus 3 new ones need 10 slots. An empty collection skips both the growth and the loop.
     */
    fun putAll(from: Collection<Map.Entry<*, *>>) {
        if (from.isNotEmpty()) {
            val requiredCapacity = (size + from.size) * 2
            if (requiredCapacity > (value as Array<Any>).size) {
                value = Arrays.copyOf(value as Array<Any>, CapacityUtil.expandedCapacity((value as Array<Any>).size, requiredCapacity))
            }
        }
        for (entry in from) {
            putEntry(entry.key, entry.value)
        }
    }

    fun setImageResId(resId: Int) {
        val imageView = value as ImageView
        // A resource id of 0 clears the image; any other id is loaded and fixed before it is set,
        // and a load that returns null also clears the image.
        if (resId != 0) {
            val drawable = AppCompatResources.getDrawable(imageView.context, resId)
            if (drawable != null) {
                DrawableUtil.fixDrawable(drawable)
            }
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageDrawable(null)
        }
        // Runs after the new drawable is set, so the stored tint applies to the new drawable
        // rather than the old one.
        applyTint()
    }

    override fun toString(): String {
        // Only kind 2 has its own text form; every other kind uses the default object string.
        return if (kind == 2) {
            toPath()
        } else super.toString()
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun fromXml(resources: Resources, resId: Int, theme: Resources.Theme?): TypedHolder {
            val parser: XmlPullParser = resources.getXml(resId)
            val attributeSet: AttributeSet = Xml.asAttributeSet(parser)
            var type: Int
            // Skips leading events until the first start tag; if the end of the document comes
            // first, the method ends by throwing "No start tag found".
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type == XmlPullParser.START_TAG) {
                val name = parser.name
                var colorStateList: ColorStateList
                if (name == "gradient") {
                    val tagName = parser.name
                    if (tagName != "gradient") {
                        throw XmlPullParserException(
                            parser.positionDescription
                                    + ": invalid gradient color tag " + tagName
                        )
                    }
                    val obtainAttributes: TypedArray = TypedArrayUtils.obtainAttributes(
                        resources,
                        theme,
                        attributeSet,
                        CoreStyleables.GRADIENT_COLOR
                    )
                    // Each attribute is read from the typed array only when the tag has it in the
                    // android namespace; absent ones stay 0, which means a linear, clamped
                    // gradient from (0,0) to (0,0) unless they are set.
                    var startX = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "startX"
                        ) != null)
                    ) {
                        startX = obtainAttributes.getFloat(8, 0F)
                    }

                    var startY = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "startY"
                        ) != null)
                    ) {
                        startY = obtainAttributes.getFloat(9, 0F)
                    }
                    var endX = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "endX"
                        ) != null)
                    ) {
                        endX = obtainAttributes.getFloat(10, 0F)
                    }
                    var endY = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "endY"
                        ) != null)
                    ) {
                        endY = obtainAttributes.getFloat(11, 0F)
                    }
                    var centerX = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "centerX"
                        ) != null)
                    ) {
                        centerX = obtainAttributes.getFloat(3, 0F)
                    }

                    var centerY = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "centerY"
                        ) != null)
                    ) {
                        centerY = obtainAttributes.getFloat(4, 0F)
                    }

                    var gradientType = 0
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "type"
                        ) != null)
                    ) {
                        gradientType = obtainAttributes.getInt(2, 0)
                    }
                    var startColor = 0
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "startColor"
                        ) != null)
                    ) {
                        startColor = obtainAttributes.getColor(0, 0)
                    }
                    // Whether centerColor is present is kept, because it later decides between a
                    // two-color and a three-color fallback.
                    val hasCenterColor = parser.getAttributeValue(
                        "http://schemas.android.com/apk/res/android",
                        "centerColor"
                    ) != null
                    var centerColor = 0
                    if (hasCenterColor) {
                        centerColor = obtainAttributes.getColor(7, 0)
                    }

                    var endColor = 0
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "endColor"
                        ) != null)
                    ) {
                        endColor = obtainAttributes.getColor(1, 0)
                    }

                    var tileMode = 0
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "tileMode"
                        ) != null)
                    ) {
                        tileMode = obtainAttributes.getInt(6, 0)
                    }
                    var gradientRadius = 0f
                    if ((parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "gradientRadius"
                        ) != null)
                    ) {
                        gradientRadius = obtainAttributes.getFloat(5, 0f)
                    }

                    // The gradient's own attributes are released before the child items are read,
                    // since each item obtains its own typed array.
                    obtainAttributes.recycle()
                    // Items count only one level below the gradient tag: with the gradient at
                    // depth 1, items sit at depth 2, and the gradient's closing tag at depth 1
                    // ends the loop; deeper tags are skipped.
                    val innerDepth = parser.depth + 1
                    val offsetList = ArrayList<Float>(20)
                    val colorList = ArrayList<Int?>(20)
                    while (true) {
                        val next = parser.next()
                        if (next == XmlPullParser.END_DOCUMENT) {
                            break
                        }
                        val depth = parser.depth
                        if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                            break
                        }
                        if (next == XmlPullParser.START_TAG && depth <= innerDepth) {
                            if (parser.name == "item") {
                                val itemAttributes: TypedArray = TypedArrayUtils.obtainAttributes(
                                    resources,
                                    theme,
                                    attributeSet,
                                    CoreStyleables.GRADIENT_COLOR_ITEM
                                )
                                val hasColor = itemAttributes.hasValue(0)
                                val hasOffset = itemAttributes.hasValue(1)
                                // Each item needs both a color and an offset; if either is
                                // missing, parsing stops with the parser position in the message.
                                if (!hasColor || !hasOffset) {
                                    throw XmlPullParserException(
                                        parser.positionDescription
                                                + ": <item> tag requires a 'color' "
                                                + "attribute and a 'offset' " + "attribute!"
                                    )
                                }
                                val offsetColor = itemAttributes.getColor(0, 0)
                                val offset = itemAttributes.getFloat(1, 0f)
                                itemAttributes.recycle()
                                colorList.add(offsetColor)
                                offsetList.add(offset)
                            }
                        }
                    }
                    var colorStops: ValuePair? = null
                    // Item colors, when there are any, replace startColor, centerColor and
                    // endColor entirely; otherwise the fallback has three stops if centerColor was
                    // given and two if not.
                    if (colorList.size > 0) {
                        colorStops = ValuePair(
                            colorList,
                            offsetList
                        )
                    }
                    if (colorStops == null) {
                        colorStops = if (hasCenterColor) {
                            ValuePair(
                                startColor, centerColor,
                                endColor
                            )
                        } else {
                            ValuePair(
                                startColor, endColor
                            )
                        }
                    }
                    val shaderTileMode: Shader.TileMode
                    // A tileMode of 1 repeats, 2 mirrors, and any other value, including the
                    // default 0, clamps.
                    shaderTileMode = when (tileMode) {
                        1 -> Shader.TileMode.REPEAT
                        2 -> Shader.TileMode.MIRROR
                        else -> Shader.TileMode.CLAMP
                    }

                    // A gradientType of 1 is radial and needs a radius above 0, 2 is a sweep that
                    // ignores tileMode and the start and end points, and any other value is
                    // linear.
                    val shader: Shader = when (gradientType) {
                        1 -> {
                            if (gradientRadius <= 0.0f) {
                                throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
                            }
                            RadialGradient(
                                centerX,
                                centerY,
                                gradientRadius,
                                colorStops.first as IntArray,
                                colorStops.second as FloatArray,
                                shaderTileMode
                            )
                        }
                        2 -> SweepGradient(
                            centerX,
                            centerY,
                            colorStops.first as IntArray,
                            colorStops.second as FloatArray
                        )
                        else -> LinearGradient(
                            startX,
                            startY,
                            endX,
                            endY,
                            colorStops.first as IntArray,
                            colorStops.second as FloatArray,
                            shaderTileMode
                        )
                    }
                    // Only the shader is kept: the color state list is null and the color is 0.
                    return TypedHolder(shader, null, 0)
                }
                name?.let {
                    when (it) {
                        "selector" -> {
                            // Selector tags go to the compat inflater, and the default color of
                            // the resulting list becomes size.
                            colorStateList = ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attributeSet, theme)
                            return TypedHolder(
                                null,
                                colorStateList, colorStateList.defaultColor
                            )
                        }
                        else -> throw XmlPullParserException(
                            parser.positionDescription
                                    + ": unsupported complex color tag " + name
                        )
                    }
                } ?: throw XmlPullParserException(
                    parser.positionDescription
                            + ": unsupported complex color tag " + name
                )
            }
            throw XmlPullParserException("No start tag found")
        }
    }
}
