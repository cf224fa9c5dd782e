/*
 * Reacts to the Boolean result of a goal deletion. On true it removes the row at position from the
 * adapter's goals, redraws the list, posts the removal message through DispatchRunnable on the
 * current activity's UI thread and closes the dialog. On false it only redraws and closes.
 * GoalItemClickListener registers it on a fresh LiveData per click, so it runs whenever a value is
 * set there. When p0_2.a is false and the recycler's adapter then reports exactly one item, it
 * stops counter updates and replaces MainActivity with StartActivity.
 */
package app.detail

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Observer
import app.counter.DispatchRunnable
import app.goal.adapter.GoalAdapter
import com.google.android.gms.internal.play_billing.p0_2
import logging.ErrorLogger
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class GoalDeleteObserver(val adapter: GoalAdapter, val position: Int, val activity: MainActivity, val dialogView: AlertDialog) : Observer<Any?> {
    override fun onChanged(any: Any?) {
        // The cast throws on null or on a non-Boolean value.
        val key = any as Boolean
        if (key) {
            val list = adapter.goals
            // The bounds check covers a list that has shrunk since position was captured. In that
            // case nothing is removed, but the list is still redrawn below.
            if (position < list.size) {
                list.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
            adapter.notifyDataSetChanged()
            val toast = activity.getString(R.string.goal_removed)
            val current = Application.currentActivity
            // The message is dropped when no activity is tracked or the tracked one is finishing.
            if (current != null && !current.isFinishing) {
                try {
                    current.runOnUiThread(DispatchRunnable(current, 1, toast))
                } catch (e: Exception) {
                    ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                }
            }
            dialogView.dismiss()
            if (!p0_2.a) {
                if (activity.binding.recycler.adapter != null) {
                    val recyclerAdapter = activity.binding.recycler.adapter!!
                    // itemCount is read after the removal above, so it counts what is left on
                    // screen.
                    if (recyclerAdapter.itemCount == 1) {
                        CountUpView.updateCounter = false
                        Log.e("DWA", "Update counter = false")
                        activity.startActivity(Intent(activity, StartActivity::class.java))
                        activity.finish()
                    }
                }
            }
        } else {
            // The goals list is left untouched on false. The redraw brings back a row that a swipe
            // had moved aside.
            adapter.notifyDataSetChanged()
            dialogView.dismiss()
        }
    }
}
