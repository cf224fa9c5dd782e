/*
 * Bridges the history tab's events. A refresh starts a new load, a non-negative counter subscribes
 * MultiCallback to the goal's history, and a negative counter is only logged, leaving the list as
 * it was.
 */
package app.goal.tab

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.detail.MultiCallback
import logging.ErrorLogger

class HistoryTabObserver(private val fragment: HistoryTabFragment) : Observer<Int>, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.loadHistory()
    }

    override fun onChanged(counter: Int) {
        if (counter >= 0) {
            fragment.run {
                historyViewModel.observeHistory(goalId)
                    .observe(viewLifecycleOwner, MultiCallback(fragment, 6, counter))
            }
        } else {
            ErrorLogger.log("Record counter is negative. Check calculateCorrectRecordCounter method. Something is wrong...")
        }
    }
}
