/*
 * Routes callbacks into MainActivity by kind: 0 passes a pro flag to UiUpdateRunnable, 1 opens
 * DetailActivity for a goal, and other kinds open the update dialog for a calendar id. Opening a
 * goal first stops counter updates and marks the adapter as paused before the new screen slides
 * in.
 */
package app.detail

import android.content.Intent
import android.util.Log
import app.goal.adapter.GoalAdapter
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity

/**
 * The argument type depends on kind: 0 takes a Boolean, 1 a GoalWithStartDate, and any other value an Int
 * calendar id. A wrong type throws ClassCastException.
 */
class MainActivityCallback(val activity: MainActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        when (kind) {
            0 -> {
                val isPro = any as Boolean
                // runOnUiThread lets this callback be invoked from any thread. On the UI thread
                // the runnable runs at once.
                activity.runOnUiThread(UiUpdateRunnable(isPro, activity, 1))
            }
            1 -> {
                val goal = any as GoalWithStartDate
                CountUpView.updateCounter = false
                Log.e("DWA", "Update counter = false")
                if (activity.binding.recycler.adapter != null) {
                    val goalAdapter = activity.binding.recycler.adapter as GoalAdapter
                    // Only the first switch to paused triggers a redraw. Later opens find
                    // pausedStatus already true and skip it.
                    if (!goalAdapter.pausedStatus) {
                        goalAdapter.pausedStatus = true
                        goalAdapter.notifyDataSetChanged()
                    }
                }
                val intent = Intent(activity.baseContext, DetailActivity::class.java)
                // DetailActivity reads the goal id from the "GoalId" extra.
                intent.putExtra("GoalId", goal.goal.id)
                activity.startActivity(intent)
                // This is called right after startActivity so the slide animation applies to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
            else -> {
                val calendarId = any as Int
                activity.showUpdateDialog(calendarId)
            }
        }
    }
}
