/*
 * Binds one GameLevel row: the icon and title come from the Level entry that matches the level's
 * id. The count text shows daysCount, and the bar shows how far progress days have gone toward it.
 * A done icon appears once the level is reached. The adapter assigns the views after construction,
 * and all resources are read through iconImage's context, so a null iconImage throws at the title.
 */
package app.goal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import model.Level
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import tech.torbevik.dwa.R
import androidx.recyclerview.widget.RecyclerView

class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleText: TextView? = null
    var countText: TextView? = null
    var progressBar: ProgressBar? = null
    var iconImage: ImageView? = null
    var doneIcon: ImageView? = null

    fun bind(levelModel: GameLevel, progress: Int) {
        val count = levelModel.daysCount
        // id is a 1-based index into Level. A value of 0 or above the entry count throws.
        val defaults = Level.values()[levelModel.id - 1]
        iconImage?.setImageDrawable(
            AppCompatResources.getDrawable(
                iconImage!!.context, defaults.iconRes
            )
        )
        // The title shows level minus one, e.g. Level with level 3 displays 2, followed by its
        // title string.
        titleText?.text = String.format(
            iconImage?.context!!.resources.getString(R.string.txt_lvl_number),
            defaults.level - 1,
            iconImage?.context!!.resources.getString(defaults.titleRes)
        )
        // daysCount above 0 shows the plural day text with the count as argument; otherwise the
        // no-progress string.
        countText?.text = if (count > 0) String.format(
            iconImage?.context!!.resources.getQuantityString(
                R.plurals.txt_day_s, count, count.toString()
            )
        ) else iconImage?.context!!.resources.getString(R.string.txt_no_progress)
        // progress is at least count, which also covers a count of 0 when progress is 0 or more
        // and so avoids dividing by zero below.
        if (count <= progress) {
            progressBar?.progress = 100
            doneIcon?.visibility = View.VISIBLE
        } else {
            if (progress == 0) {
                progressBar?.progress = 0
                doneIcon?.visibility = View.GONE
            } else {
                // e.g. progress 3 of count 10 gives 30.
                progressBar?.progress = progress * 100 / count
                doneIcon?.visibility = View.GONE
            }
        }
    }
}
