package w0

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView.ViewHolder under its obfuscated name; `a` is itemView, `o(b)` setIsRecyclable(b). */
typealias c0_2 = RecyclerView.ViewHolder

val c0_2.a: View get() = itemView

fun c0_2.o(recyclable: Boolean) = setIsRecyclable(recyclable)

/** RecyclerView's `g(decoration)`: addItemDecoration. */
fun RecyclerView.g(decor: RecyclerView.ItemDecoration) = addItemDecoration(decor)
