/*
 * Handles clicks on DetailActivity's controls, and the action code given to the constructor picks
 * the behaviour. Code 0 shares the day count, 1 opens the Flutter statistics screen, 2 opens the
 * reset screen, 3 opens the goal detail screen, 4 opens the purchase screen, and any other code
 * logs an analytics event. Actions 0, 2 and 3 first check detailViewModel.hasGoal(), and only log
 * an error when no goal is loaded. All state is read from the activity at click time, so the
 * listener holds nothing but the activity and the code.
 */
package app.detail

import analytics.AnalyticsLogger
import android.content.Intent
import android.util.Log
import android.view.View
import app.counter.database.models.GoalWithCounters
import io.flutter.embedding.android.FlutterActivity
import logging.ErrorLogger
import enums.Category
import model.Level
import share.ShareHelper
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.flutter.CustomFlutterActivity
import tech.torbevik.dwa.app.architecture.ui.goaldetail.GoalDetailActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

class DetailActionListener(val activity: DetailActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Share the current record
                val viewModel = activity.detailViewModel
                if (viewModel.hasGoal()) {
                    // Relies on hasGoal() having passed: the !! and the cast throw if goalState is
                    // empty or holds another type, and startDate!! below throws if the current
                    // counter has no start date.
                    val model = activity.detailViewModel.goalState.value!! as GoalWithCounters
                    val currentDate = Calendar.getInstance().time
                    // Counts whole days since the current counter started, truncated, so 47 hours
                    // gives 1.
                    var goalDays = TimeUnit.DAYS.convert(currentDate.time - model.currentCounter.startDate!!.time, TimeUnit.MILLISECONDS).toInt()
                    // The record replaces the current count only if it is larger and has an end
                    // date. For example, 10 current days against a 30-day record with an end date
                    // shares 30 days and that end date, while a record without an end date shares
                    // 10.
                    val displayReset = goalDays < model.recordCounter.counter && model.recordCounter.endDate != null
                    if (displayReset) {
                        goalDays = model.recordCounter.counter
                    }
                    val level = Level.forDays(goalDays)
                    val category =
                        if (model.goal.goalTypeId == 2) {
                            Category.FollowUp
                        } else {
                            Category.Avoid
                        }
                    val topic = model.goal.title
                    val endDate =
                        if (displayReset) {
                            model.recordCounter.endDate
                        } else {
                            null
                        }
                    ShareHelper.shareRecord(activity, topic, category, goalDays, level.level, endDate, true)
                } else {
                    ErrorLogger.logError("Model is not loaded to share the record. ???")
                }
            }

            1 -> {
                Log.e("MainActivity", ">>>>>> Calling CustomFlutterActivity")
                val intent = FlutterActivity.CachedEngineIntentBuilder(CustomFlutterActivity::class.java, "AppFlutterEngineId")
                        .build(activity)
                intent.putExtra("route", "/statistics")
                // Mode 0 is Context.MODE_PRIVATE, and a missing theme falls back to "Black".
                val sharedPreferences = activity.getSharedPreferences("DWA_PREFS", 0)
                intent.putExtra("theme", sharedPreferences.getString("APP_CURRENT_THEME", "Black"))
                // Locale.ROOT keeps the upper-casing independent of the device locale.
                intent.putExtra("localization", activity.resources.getString(R.string.localization).uppercase(Locale.ROOT))
                // Dark mode is read from the default preferences file under detail_dark_mode_key,
                // and is false if unset.
                intent.putExtra("darkModeON", activity.getSharedPreferences(preferences.PreferenceNames.getDefaultSharedPreferencesName(activity), 0).getBoolean(activity.getString(R.string.detail_dark_mode_key), false))
                // The JSON is built by hand, with goalId written as a quoted string value.
                intent.putExtra("params", "{\"goalId\": \"" + activity.goalId + "\"}")
                activity.startActivity(intent)
                // Custom transition animation
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }

            2 -> {
                if (activity.detailViewModel.hasGoal()) {
                    // Only the goal id is passed, as the GoalId extra.
                    val it = Intent(activity, ResetGoalActivity::class.java)
                    it.putExtra("GoalId", activity.goalId)
                    activity.startActivity(it)
                } else {
                    ErrorLogger.logError("Model is not loaded to reset.")
                }
            }

            3 -> {
                if (activity.detailViewModel.hasGoal()) {
                    // Actions 3 and 4 clear the static CountUpView.updateCounter flag before
                    // leaving the screen, while the other actions leave it untouched.
                    CountUpView.updateCounter = false
                    Log.e("DWA", "Update counter = false")
                    val currentDate = Calendar.getInstance().time
                    // -1 is sent when the goal is paused; otherwise lastResetDate must be set or
                    // the !! throws.
                    var daysInProgress = -1
                    if (!activity.isPaused) {
                        daysInProgress = TimeUnit.DAYS.convert(currentDate.time - activity.lastResetDate!!.time, TimeUnit.MILLISECONDS).toInt()
                    }
                    val it = Intent(activity, GoalDetailActivity::class.java)
                    it.putExtra("GoalId", activity.goalId)
                    it.putExtra("DaysInProgress", daysInProgress)
                    // The title is read from the text view that DetailEventHandler filled, not
                    // from the model.
                    it.putExtra("GoalTitle", activity.binding.contentLayout.tvEssence.text.toString())
                    activity.startActivity(it)
                } else {
                    ErrorLogger.logError("Model is not loaded to go to Detail screen.")
                }
            }

            4 -> {
                CountUpView.updateCounter = false
                Log.e("DWA", "Update counter = false")
                val intent = Intent(activity.baseContext, PurchaseActivity::class.java)
                intent.putExtra("Origin", "Detail_Ad_button")
                activity.startActivity(intent)
            }

            else -> {
                // Any code outside 0 to 4 lands here, and a fresh AnalyticsLogger is created on
                // each click.
                AnalyticsLogger(activity, 0).logEvent("ACTION_RATE_Later")
            }
        }
    }
}
