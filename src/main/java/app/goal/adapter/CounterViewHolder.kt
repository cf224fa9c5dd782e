/*
 * Fills one counter row with its start and end dates, a day count with a plural "day(s)" label, a
 * progress bar scaled to maxProgress, a status icon and an end-comment button. A finished counter
 * (endDate set) uses the stored counter value. A running counter instead counts whole days from
 * startDate to now and never shows the comment button. The views are looked up once when the
 * holder is built, and each is nullable, so a missing one is skipped.
 */
package app.goal.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import model.Level
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class CounterViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The only public constructor: it inflates item_counter without attaching it, as RecyclerView
     * requires.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.item_counter, parent, false))

    /**
     * Short date and time format in the device's default locale.
     */
    val dateFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
    val durationText: TextView? = view.findViewById(R.id.text_duration)
    val counterText: TextView? = view.findViewById(R.id.text_counter)
    val startDateText: TextView? = view.findViewById(R.id.text_start_date)
    val endDateText: TextView? = view.findViewById(R.id.text_end_date)
    val progressBar: ProgressBar? = view.findViewById(R.id.progress_bar)
    val statusIcon: ImageView? = view.findViewById(R.id.img_icon)
    val commentIcon: ImageView? = view.findViewById(R.id.img_comment)
    fun bind(counter: Counter, comment: String?, maxProgress: Int) {
        // A null startDate throws here, and CounterListAdapter's catch reports it.
        startDateText?.text = dateFormat.format(counter.startDate!!)
        if (counter.endDate != null) {
            endDateText?.text = dateFormat.format(counter.endDate!!)
            counterText?.text = "${counter.counter}"
            // A positive count picks the plural form for that count; zero or less uses quantity 2,
            // so e.g. 0 still reads in plural form.
            if (counter.counter > 0) durationText?.let {
                it.text = it.context.resources.getQuantityString(
                    R.plurals.txt_day_s, counter.counter
                ).format("")
            } else durationText?.let {
                it.text = it.context.resources.getQuantityString(R.plurals.txt_day_s, 2).format("")
            }
            // Integer percent, e.g. counter 15 with maxProgress 30 gives 50; ProgressBar clamps
            // values above its max.
            if (maxProgress > 0) progressBar?.progress = counter.counter * 100 / maxProgress
            else progressBar?.progress = 0
            // Paused counters show the paused icon and hide the bar; INVISIBLE keeps its space in
            // the layout.
            if (counter.paused) {
                statusIcon?.let {
                    it.setImageDrawable(
                        AppCompatResources.getDrawable(
                            it.context, R.drawable.ic_paused
                        )
                    )
                }
                progressBar?.visibility = View.INVISIBLE
            } else {
                statusIcon?.let {
                    it.setImageDrawable(
                        AppCompatResources.getDrawable(
                            it.context, Level.forDays(counter.counter).iconRes
                        )
                    )
                }
                progressBar?.visibility = View.VISIBLE
            }
            commentIcon?.visibility =
                if (counter.endComment.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The listener is attached only when there is a comment, and the adapter's label is
            // passed on as the comment shown in analytics.
            if (commentIcon?.visibility == View.VISIBLE) commentIcon.setOnClickListener(
                EndCommentClickListener(
                    this, counter, comment
                )
            )
        } else {
            // Still running: show the days elapsed since the start date.
            endDateText?.text = "..."
            val date = Calendar.getInstance().time
            // Conversion truncates, so 36 hours gives 1; a start date in the future gives a
            // negative value, which takes the plural fallback and a progress that the bar clamps
            // to 0.
            val dif = TimeUnit.DAYS.convert(
                date.time - counter.startDate!!.time, TimeUnit.MILLISECONDS
            ).toInt()
            counterText?.text = "${dif}"
            if (dif > 0) durationText?.let {
                it.text = it.context.resources.getQuantityString(
                    R.plurals.txt_day_s, dif
                ).format("")
            } else durationText?.let {
                it.text = it.context.resources.getQuantityString(R.plurals.txt_day_s, 2).format("")
            }
            if (maxProgress > 0) progressBar?.progress = dif * 100 / maxProgress
            else progressBar?.progress = 0
            if (counter.paused) {
                statusIcon?.let {
                    it.setImageDrawable(
                        AppCompatResources.getDrawable(
                            it.context, R.drawable.ic_paused
                        )
                    )
                }
                progressBar?.visibility = View.INVISIBLE
            } else {
                statusIcon?.let {
                    it.setImageDrawable(
                        AppCompatResources.getDrawable(
                            it.context, Level.forDays(dif).iconRes
                        )
                    )
                }
                progressBar?.visibility = View.VISIBLE
            }
            // Running counters have no end comment, so the button is always hidden.
            commentIcon?.visibility = View.GONE
        }
    }
}
