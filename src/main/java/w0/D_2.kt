package w0

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.Adapter under its short names: a = getItemCount, c = getItemViewType,
 * e = onBindViewHolder, f = onCreateViewHolder. An adapter overrides either set.
 */
abstract class D_2<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    open fun a(): Int = 0
    open fun c(position: Int): Int = 0
    open fun e(holder: VH, position: Int) {}
    open fun f(parent: ViewGroup, viewType: Int): VH = throw UnsupportedOperationException("onCreateViewHolder")

    override fun getItemCount(): Int = a()
    override fun getItemViewType(position: Int): Int = c(position)
    override fun onBindViewHolder(holder: VH, position: Int) = e(holder, position)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = f(parent, viewType)
}
