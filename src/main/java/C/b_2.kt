package C

import android.content.Context
import androidx.core.content.ContextCompat

/** androidx ContextCompat's colour lookup under its obfuscated name. */
object b_2 {
    @JvmStatic
    fun a(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
