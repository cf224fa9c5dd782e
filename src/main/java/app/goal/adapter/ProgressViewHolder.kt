package app.goal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.internal.measurement.H1_2
import enums.Defaults
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import tech.torbevik.dwa.R
import w0.c0_2

class ProgressViewHolder(view: View) : c0_2(view) {
    var titleText: TextView? = null
    var countText: TextView? = null
    var progressBar: ProgressBar? = null
    var iconImage: ImageView? = null
    var doneIcon: ImageView? = null

    fun bind(levelModel: GameLevel, progress: Int) {
        val count = levelModel.daysCount
        // id is a 1-based index into Defaults. A value of 0 or above the entry count throws.
        val defaults = Defaults.values()[levelModel.id - 1]
        iconImage?.setImageDrawable(
            H1_2.o(
                iconImage!!.context, defaults.iconRes
            )
        )
        titleText?.text = String.format(
            iconImage?.context!!.resources.getString(R.string.txt_lvl_number),
            defaults.number - 1,
            iconImage?.context!!.resources.getString(defaults.textRes)
        )
        // The count text shows only when count is positive; otherwise the no-progress string is
        // used.
        countText?.text = if (count > 0) String.format(
            iconImage?.context!!.resources.getQuantityString(
                R.plurals.txt_day_s, count, count.toString()
            )
        ) else iconImage?.context!!.resources.getString(R.string.txt_no_progress)
        // Reaching or passing count fills the bar and shows the done icon. Otherwise it shows a
        // percentage, e.g. progress 3 of count 10 gives 30.
        if (count <= progress) {
            progressBar?.progress = 100
            doneIcon?.visibility = View.VISIBLE
        } else {
            if (progress == 0) {
                progressBar?.progress = 0
                doneIcon?.visibility = View.GONE
            } else {
                progressBar?.progress = progress * 100 / count
                doneIcon?.visibility = View.GONE
            }
        }
    }
}
