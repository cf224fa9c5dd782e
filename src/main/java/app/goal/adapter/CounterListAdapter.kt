/*
 * RecyclerView adapter with two modes chosen by kind: 0 shows Counter rows, any other value shows
 * GameLevel progress rows. Position 0 is always a label row showing label, or "-" when label is
 * null. onCreateViewHolder picks the holder class from kind and the view type. onBindViewHolder
 * then casts the untyped items entry and hands it to that holder's bind, along with label and
 * maxProgress. Any exception while binding is wrapped and sent to CrashReporter instead of being
 * thrown.
 */
package app.goal.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import crash.CrashReporter
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import androidx.recyclerview.widget.RecyclerView

class CounterListAdapter(
    val items: List<*>,
    val label: String?,
    val maxProgress: Int,
    val kind: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for item rows; the label row uses 0.
     */
    val itemViewType = 1

    /**
     * Both branches return items.size, so the row count does not depend on kind.
     */
    override fun getItemCount() = when (kind) {
        0 -> items.size
        else -> items.size
    }

    // Position 0 is the label row, every other row is an item.
    override fun getItemViewType(position: Int) = when (kind) {
        0 -> when (position) {
            0 -> 0
            else -> itemViewType
        }

        else -> when (position) {
            0 -> 0
            else -> itemViewType
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            // CounterViewHolder inflates its own layout, but the label holder is given its
            // TextView after it is built.
            if (viewType == itemViewType) CounterViewHolder(layoutInflater, parent) else {
                val view = layoutInflater.inflate(R.layout.item_counter_label, parent, false)
                CounterLabelViewHolder(view).apply {
                    this.textView = view.findViewById(R.id.text_tag)
                }
            }
        }

        else -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            if (viewType == itemViewType) {
                val view = layoutInflater.inflate(R.layout.item_progress, parent, false)
                // The progress holder's views are nullable vars filled here, and an id missing
                // from the layout leaves that field null.
                ProgressViewHolder(view).apply {
                    this.titleText = view.findViewById(R.id.text_title)
                    this.countText = view.findViewById(R.id.text_count)
                    this.progressBar = view.findViewById(R.id.progress_bar)
                    this.iconImage = view.findViewById(R.id.img_icon)
                    this.doneIcon = view.findViewById(R.id.img_done)
                }
            } else {
                val view = layoutInflater.inflate(R.layout.item_progress_label, parent, false)
                ProgressLabelViewHolder(view).apply {
                    this.textView = view.findViewById(R.id.text_tag)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                try {
                    // For counters, label is passed to CounterViewHolder.bind as its comment
                    // argument.
                    if (holder is CounterViewHolder) holder.bind(
                        items[position] as Counter, label, maxProgress
                    )
                    else if (holder is CounterLabelViewHolder) holder.textView?.text = label ?: "-"
                } catch (e: Exception) {
                    // If binding fails partway, the row keeps whatever was already set on it; the
                    // error is only reported.
                    CrashReporter.report(Exception("CounterAdapter: Error on onBindViewHolder.", e))
                }
            }

            else -> try {
                // The when has no else branch, so any other holder type is left unbound.
                when (holder) {
                    is ProgressViewHolder -> holder.bind(items[position] as GameLevel, maxProgress)
                    is ProgressLabelViewHolder -> holder.textView?.text = label ?: "-"
                }
            } catch (error: Exception) {
                CrashReporter.report(
                    Exception("CurrentProgressAdapter: Error on onBindViewHolder.", error)
                )
            }
        }
    }
}
