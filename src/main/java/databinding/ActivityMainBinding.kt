/*
 * Plain holder of the goal list screen's views, filled through its constructor rather than by
 * inflating a layout.
 */
package databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.ProgressBar
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * View binding of layout activity_main (the goal list). MainActivity looks the views up itself;
 * root and coordinatorLayout are the same view.
 */
class ActivityMainBinding(
    val root: CoordinatorLayout,
    val fab: FloatingActionButton,
    val progressBar: ProgressBar,
    val coordinatorLayout: CoordinatorLayout,
    val recyclerView: RecyclerView,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val toolbar: Toolbar
) {
    /**
     * recycler and actionButton are aliases that return the very same views as recyclerView and
     * fab, so either name reaches one object.
     */
    val recycler: RecyclerView get() = recyclerView
    val actionButton: FloatingActionButton get() = fab
}
