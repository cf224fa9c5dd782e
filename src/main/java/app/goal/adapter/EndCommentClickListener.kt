/*
 * Click handler for a counter row's comment icon. It shows an AlertDialog with the counter's end
 * comment under the reset-comment title and a single OK button, then logs an analytics event. Both
 * steps use the icon's context, and the !! throws if the icon is null.
 */
package app.goal.adapter

import analytics.AnalyticsLogger
import android.view.View
import app.detail.DismissListener
import android.app.AlertDialog
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

class EndCommentClickListener(
    val holder: CounterViewHolder, val counter: Counter, val comment: String?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val commentIcon = holder.commentIcon
        AlertDialog.Builder(commentIcon?.context!!, 0).setTitle(
            commentIcon?.context!!.resources.getString(R.string.text_reset_comment)
        ).setMessage(
            counter.endComment
        ).setPositiveButton(
            R.string.txt_ok, DismissListener(5)
        ).show()
        // The event text joins the end comment with the trimmed label, and a null label becomes
        // empty.
        val analyticsLogger = AnalyticsLogger(commentIcon?.context!!, 0)
        analyticsLogger.logEvent(
            "ACTION_ResetComment_Shown",
            "C:${counter.endComment}, T:${
                (comment ?: "").trim()
            }"
        )
    }
}
