/*
 * setup switches the TextView to inter-word justification; configure is the same call under
 * another name, and both need API 29.
 */
package util

import android.graphics.text.LineBreaker
import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi

/** Justifies a dialog's body text (inter-word justification needs API 29; callers guard it). */
object TextViewUtil {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun setup(textView: TextView) {
        textView.justificationMode = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun configure(textView: TextView) = setup(textView)
}
