/*
 * Inflates the goal selection layout and keeps its root and list.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.dwa.app.R

/** View binding of the widget configure screen's goal list (layout goal_selection). */
class GoalSelectionBinding(val root: View, val recyclerView: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GoalSelectionBinding {
            // Null parent and false attach leave the root detached, so the caller must attach it,
            // for example via setContentView.
            val root = inflater.inflate(R.layout.goal_selection, null, false)
            // A missing recyclerView id throws at once, naming the resource.
            val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.recyclerView))
            return GoalSelectionBinding(root, recyclerView)
        }
    }
}
