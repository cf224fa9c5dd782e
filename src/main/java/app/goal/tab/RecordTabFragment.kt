/*
 * Shows a goal's day streak, status level and end date in a tab, or hands the same figures to
 * ShareHelper instead of drawing them. onAttach reads the goal id, onCreateView builds the binding
 * from looked-up views, and onViewCreated gets a LevelViewModel, observes its result and starts a
 * background load for that id. Each change of result calls updateGoalView(true), which reads the
 * loaded GoalWithCounters and writes into the binding, so the binding must be set before any
 * result arrives.
 */
package app.goal.tab

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.gamelevel.LevelViewModel
import app.viewmodel.CounterLoadTask
import databinding.FragmentRecordTabBinding as RecordTabBinding
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import app.counter.database.models.GoalWithCounters
import app.detail.ClickDispatcher
import enums.Category
import model.Level
import executors.BackgroundExecutor
import logging.ErrorLogger
import share.ShareHelper
import tech.torbevik.dwa.R
import views.ViewFinder
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Record Tab Fragment
 *
 */
class RecordTabFragment : Fragment() {

    // Binding
    lateinit var binding: RecordTabBinding

    // ViewModel
    lateinit var tabRecordViewModel: LevelViewModel

    // Goal id
    var goalId = 0

    /**
     * Update goal view
     */
    fun updateGoalView(render: Boolean) {
        // Check if goal exists or not
        tabRecordViewModel.result.value?.let {
            // Get
            val goalWithCounters = it as GoalWithCounters

            // Get current status
            val now = Calendar.getInstance().time
            // Whole days since the current counter started, rounded down: a start 36 hours ago
            // gives 1. startDate must be non-null or this throws.
            var days = TimeUnit.DAYS.convert(now.time - goalWithCounters.currentCounter.startDate!!.time, TimeUnit.MILLISECONDS).toInt()
            var isRunning = true
            // When the current streak is shorter than a finished record, or the goal is paused,
            // the record's count is shown and the goal counts as stopped; a current 5 days against
            // an ended record of 12 shows 12 with isRunning false.
            if ((days < goalWithCounters.recordCounter.counter && goalWithCounters.recordCounter.endDate != null)
                || goalWithCounters.goal.paused) {
                days = goalWithCounters.recordCounter.counter
                isRunning = false
            }

            // Resolution
            val statusResolver = Level.forDays(days)

            // Checked icon type
            val type = when (goalWithCounters.goal.goalTypeId) {
                // Goal type 2 maps to FollowUp and every other id to Avoid; the category is only
                // passed on in the share path.
                2 -> Category.FollowUp
                else -> Category.Avoid
            }

            // Title
            val title: String = resources.getString(R.string.default_tab_title)

            // Current status
            val status = statusResolver.level

            // Finished date
            val finishedDate = if (isRunning) null else goalWithCounters.recordCounter.endDate

            // When the method is not called from share sequence but list fragment
            if (render) {

                // Render date to view
                (binding.dayCountText as TextView).text = days.toString()
                // Positive counts pick the plural form for the actual number, and the empty string
                // fills the format argument so only the unit word remains.
                if (days > 0) {
                    val quantity = resources.getQuantityString(R.plurals.day_counter, days)
                    (binding.dayUnitText as TextView).text = String.format(quantity, "")
                }
                else {
                    // Zero or negative counts use the form for 2, so 0 reads with the plural unit
                    // rather than the singular.
                    val quantity = resources.getQuantityString(R.plurals.day_counter, 2)
                    (binding.dayUnitText as TextView).text = String.format(quantity, "")
                }
                (binding.headerText as TextView).text = resources.getString(R.string.tab_header)
                // The title comes from a fixed string resource, so the title view is hidden only
                // when that resource is empty.
                if (!TextUtils.isEmpty(title)) {
                    (binding.titleText as TextView).text = title
                    (binding.titleText as TextView).visibility = View.VISIBLE
                }
                else {
                    (binding.titleText as TextView).visibility = View.GONE
                }
                // Level entries are picked by position with the status taken as 1-based: status 3
                // selects values()[2].
                val statusCode = Level.values()[status - 1]
                (binding.statusIcon as ImageView).setImageDrawable(AppCompatResources.getDrawable(requireContext(), statusCode.iconRes))
                // Short date style in the default locale, used for both the end date and today's
                // date below.
                val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
                if (finishedDate != null) {
                    // A stopped goal shows the record's end date formatted into this resource; a
                    // running one gets the today text instead.
                    val expired = requireContext().resources.getString(R.string.goal_end_date)
                    (binding.endDateText as TextView).text = String.format(expired, dateFormat.format(finishedDate))
                }
                else {
                    (binding.endDateText as TextView).text = requireContext().resources.getString(R.string.goal_end_today)
                }
                // With no elapsed days the end-date line is hidden, whichever text it was given.
                if (days > 0) {
                    (binding.endDateText as TextView).visibility = View.VISIBLE
                }
                else {
                    (binding.endDateText as TextView).visibility = View.GONE
                }
                (binding.todayText as TextView).text = dateFormat.format(Calendar.getInstance().time)
                // The level shown is one less than the entry's level number, followed by the
                // entry's title.
                val formatted = requireContext().resources.getString(R.string.achieved_status)
                (binding.statusText as TextView).text = String.format(
                    formatted,
                    statusCode.level - 1,
                    requireContext().resources.getString(statusCode.titleRes))
            }
            // Otherwise
            else {
                // Create shared view
                val context = requireContext()

                // Sharing skips the views and passes the raw status, the end date of a stopped
                // goal or null, and false.
                ShareHelper.shareRecord(
                    context,
                    title,
                    type,
                    days,
                    status,
                    finishedDate,
                    false)
            }
        } ?: run {
            // Reached when the ViewModel holds no result; nothing is drawn or shared.
            ErrorLogger.log("Goal was loaded for record tab fragment")
        }
    }

    /**
     * Fragment lifecycle events
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Get arguments
        if (arguments != null) {
            // getInt returns 0 for a missing key, so goalId stays 0 without arguments or without
            // "GoalId".
            goalId = arguments!!.getInt("GoalId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate layout
        val view = layoutInflater.inflate(R.layout.fragment_record_tab, null, false)

        // Look up the required views; id holds the one currently checked
        var id = R.id.record_button
        // Each lookup sets id first, so when a find returns null the labelled return leaves the
        // block with id naming the missing view for the exception below.
        run bind@{
            val button = ViewFinder.find(id, view) as Button? ?: return@bind
            // These views are only checked for presence and are not kept in the binding.
            id = R.id.record_top_space
            ViewFinder.find(id, view) ?: return@bind
            id = R.id.record_bottom_space
            ViewFinder.find(id, view) ?: return@bind
            id = R.id.record_left_image
            ViewFinder.find(id, view) as ImageView? ?: return@bind
            id = R.id.record_right_image
            ViewFinder.find(id, view) as ImageView? ?: return@bind
            id = R.id.record_status_icon
            val statusIcon = ViewFinder.find(id, view) as ImageView? ?: return@bind
            id = R.id.record_today
            val todayText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_day_unit
            val dayUnitText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_day_count
            val dayCountText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_title
            val titleText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_end_date
            val endDateText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_status
            val statusText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_header
            val headerText = ViewFinder.find(id, view) as TextView? ?: return@bind
            id = R.id.record_footer
            ViewFinder.find(id, view) as TextView? ?: return@bind

            // The inflated root must be a ConstraintLayout; it becomes the fragment's view.
            val root = view as ConstraintLayout
            val recordBinding = RecordTabBinding()
            recordBinding.actionButton = button
            recordBinding.statusIcon = statusIcon
            recordBinding.todayText = todayText
            recordBinding.dayUnitText = dayUnitText
            recordBinding.dayCountText = dayCountText
            recordBinding.titleText = titleText
            recordBinding.endDateText = endDateText
            recordBinding.statusText = statusText
            recordBinding.headerText = headerText
            // Clicks on the action button go to a ClickDispatcher built with code 3 and this
            // fragment.
            recordBinding.actionButton.setOnClickListener(ClickDispatcher(3, this@RecordTabFragment))
            // Stored before returning so updateGoalView can reach the views once results arrive.
            binding = recordBinding

            // Return the root view
            return root
        }
        // Only reached after a failed lookup; the message carries the resource name of the missing
        // view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Init ViewModel
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = LevelViewModel::class
        // qualifiedName is null for local and anonymous classes, which cannot form the key.
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key matches the format ViewModelProvider.get(Class) builds for its default key.
        tabRecordViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass.java)

        // Observe ViewModel Data
        tabRecordViewModel.result.observe(viewLifecycleOwner) {
            // Every change of result redraws the views; passing true keeps the share path out of
            // observation.
            updateGoalView(true)
        }
        // The load runs off the main thread with the id read in onAttach and code 3.
        BackgroundExecutor.execute(CounterLoadTask(tabRecordViewModel, goalId, 3))
    }
}
