package B

import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi
import util.TextViewUtil

/** The shrinker's API-29 outline of the dialog text set-up: x justifies a text view (util.TextViewUtil). */
@Suppress("ClassName")
object w_2 {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun x(textView: TextView) = TextViewUtil.setup(textView)
}
