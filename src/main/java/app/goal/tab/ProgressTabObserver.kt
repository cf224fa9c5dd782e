/*
 * Reacts to the progress tab's load counter and refresh gestures. A refresh reloads, a
 * non-negative counter hides the empty message and hands the levels to MultiCallback, and a
 * negative counter shows the empty message with a placeholder list.
 */
package app.goal.tab

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.detail.MultiCallback
import app.goal.adapter.CounterListAdapter
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel

class ProgressTabObserver(private val fragment: ProgressTabFragment) : Observer<Int>, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.loadProgress()
    }

    override fun onChanged(counter: Int) {
        if (counter >= 0) {
            fragment.run {
                binding.emptyText.visibility = View.GONE
                progressViewModel.observeLevels()
                    .observe(viewLifecycleOwner, MultiCallback(fragment, 5, counter))
            }
        } else {
            fragment.run {
                binding.emptyText.visibility = View.VISIBLE

                // Inflate RecyclerView with empty list
                val emptyList: MutableList<GameLevel?> = ArrayList()
                // The list handed to the adapter has size one, and its only entry is null.
                emptyList.add(0, null)
                binding.recyclerView.let { recyclerView ->
                    val linearLayoutManager = LinearLayoutManager(recyclerView.context)
                    // A new layout manager and adapter are set on each negative counter, replacing
                    // whatever the list showed before.
                    recyclerView.layoutManager = linearLayoutManager
                    recyclerView.adapter = CounterListAdapter(
                        emptyList, goalTitle, -1, 1
                    )
                }
            }
        }
    }
}
