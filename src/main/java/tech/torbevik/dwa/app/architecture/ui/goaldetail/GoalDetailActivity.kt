/*
 * Shows one goal's detail screen, in which a bottom navigation bar swaps three tab fragments
 * (progress, history and record) into a single frame. onCreate binds the views by hand and fails
 * early if a required view is missing. It then reads the goal id, day count and title from the
 * intent extras, registers the activity as the navigation listener and selects the first tab.
 * Every tab selection goes through selectTab, which sets the toolbar title, passes the goal fields
 * to a new fragment as arguments, swaps that fragment in and logs an analytics event. The three
 * goal fields are written to saved state and restored when the activity is recreated.
 */
package tech.torbevik.dwa.app.architecture.ui.goaldetail

import analytics.AnalyticsLogger
import databinding.ActivityGoalDetailBinding
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.base.ThemedActivity
import app.goal.tab.ProgressTabFragment
import app.goal.tab.HistoryTabFragment
import app.goal.tab.RecordTabFragment
import navbinding.BottomNavigationBinding
import tech.torbevik.dwa.app.R
import util.DatabaseUtil

/**
 * The activity is its own bottom-navigation listener, so both user taps and the first selection
 * made in onCreate go through selectTab.
 */
class GoalDetailActivity : ThemedActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * These default to 0 and "" and are set from the intent extras in onCreate before any tab is
     * built. Every later selectTab call reads them again when it builds fragment arguments.
     */
    private var goalId: Int = 0
    /**
     * Only values of zero or more add a day count to the progress tab title, and a missing extra
     * reads as 0.
     */
    private var daysInProgress = 0
    private var goalTitle: String = ""
    private lateinit var binding: ActivityGoalDetailBinding

    /**
     * The Up arrow behaves exactly like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * replace removes whatever fragment is in Goal_FrameLayout, so only one tab fragment is
     * attached at a time. Standard fragment commit is asynchronous.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.Goal_FrameLayout, fragment)
        transaction.commit()
    }

    /**
     * Returning true tells the navigation view to accept the selection.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        selectTab(item)
        return true
    }

    private fun selectTab(item: MenuItem) {

            // Set item as selected to persist highlight
            item.isChecked = true

            when (item.itemId) {
                R.id.tab_one -> {
    
                    //Set title of Toolbar
                    var daysInProgressString = ""
                    // If daysInProgress is 3, the days_plural form for quantity 3 is chosen and
                    // given "3" as its argument. The result then gets the prefix ": " and is
                    // appended to the progress page title.
                    if (daysInProgress >= 0) {
                        daysInProgressString= resources.getQuantityString(R.plurals.days_plural, daysInProgress, daysInProgress.toString())
                        daysInProgressString= ": "+String.format(daysInProgressString)
                    }
                    // supportActionBar!! relies on setSupportActionBar having run in onCreate
                    // before the first selectTab call.
                    supportActionBar!!.setTitle(resources.getString(R.string.goalDetail_title_goalProgressPage)+daysInProgressString)
   
                    // A fresh fragment is built on every selection, so the tab reloads each time
                    // it is chosen.
                    val current_progress_frag = ProgressTabFragment()
                    // Supply data input
                    val bundle = Bundle()
                    bundle.putInt("GoalId", goalId)
                    bundle.putString("GoalTitle", goalTitle)
                    current_progress_frag.arguments = bundle
                    replaceFragment(current_progress_frag)
                    // Each tab logs its own event name along with the stored user name, which
                    // falls back to "Unknown" when the preference is unset.
                    AnalyticsLogger(this, 0).logEvent(
                            "OPENED_HOF_CurrentProgress",
                            getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
                    )
                }
                R.id.tab_two -> {
                    //Set title of Toolbar
                    supportActionBar!!.setTitle(resources.getString(R.string.goal_detail_title_goalHistoryPage))

                    val timeline_frag = HistoryTabFragment()
                    // Supply data input
                    val bundle = Bundle()
                    bundle.putInt("GoalId", goalId)
                    bundle.putString("GoalTitle", goalTitle)
                    timeline_frag.arguments = bundle
                    replaceFragment(timeline_frag)
                    AnalyticsLogger(this, 0).logEvent(
                            "OPENED_History",
                            getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
                    )
                }
                R.id.tab_three -> {
                    //Set title of Toolbar
                    supportActionBar!!.setTitle(resources.getString(R.string.goal_detail_title_goalRecordPage))
    
                    val record_frag = RecordTabFragment()
                    val bundle = Bundle()
                    bundle.putInt("GoalId", goalId)
                    // The record tab is given only the goal id, not the title.
                    record_frag.arguments = bundle
                    replaceFragment(record_frag)
                    AnalyticsLogger(this, 0).logEvent(
                            "OPENED_HOF_Record",
                            getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
                    )
                }
            }
    
      }


    // ---------------- ( LIFE CYCLE ) ----------------------------------------------------------------------------------

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout, failing on any missing required view
        val view = layoutInflater.inflate(R.layout.activity_goal_detail, null, false)
        // Each required view is looked up by id under the inflated root. A missing view throws at
        // once with its resource name, so a layout mismatch fails at startup rather than at first
        // use.
        val content = DatabaseUtil.findChildViewById(R.id.goal_detail_content, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.goal_detail_content))
        // The frame is only checked for presence and is not stored, because replaceFragment finds
        // it by id.
        if (DatabaseUtil.findChildViewById(R.id.Goal_FrameLayout, content) as FrameLayout? == null) {
            throw NullPointerException("Missing required view with ID: " + content.resources.getResourceName(R.id.Goal_FrameLayout))
        }
        val bottomNavigationView = DatabaseUtil.findChildViewById(R.id.bottom_navigation, content) as BottomNavigationView?
                ?: throw NullPointerException("Missing required view with ID: " + content.resources.getResourceName(R.id.bottom_navigation))
        val toolbar = DatabaseUtil.findChildViewById(R.id.toolbar, view) as Toolbar?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val root = view as CoordinatorLayout
        binding = ActivityGoalDetailBinding(root, BottomNavigationBinding(bottomNavigationView), toolbar, 12)
        setContentView(root)

        AnalyticsLogger(this, 0).logEvent("OPENED_GoalDetail_New")

        //Set UI
        setSupportActionBar(binding.second as Toolbar)
        // Together with onSupportNavigateUp, this makes the toolbar's home button act as Back.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // GET INTENT INFO
        try {

            // Any exception while reading the extras leaves the defaults in place. Missing keys
            // read as 0 or "". After this, the listener is registered and menu item 0 is selected,
            // which shows the progress tab.
            val intent = intent
            val bundle = intent.extras
            if (bundle != null) {
                goalId = bundle.getInt("GoalId")
                daysInProgress = bundle.getInt("DaysInProgress")
                goalTitle = bundle.getString("GoalTitle","")
            }
        } catch (e: Exception) {
            //Do nothing
        }

        // Setup Bottom navigation
        ((binding.first as BottomNavigationBinding).bottomNavigation as BottomNavigationView).setOnNavigationItemSelectedListener(this)

        //Select first item
        ((binding.first as BottomNavigationBinding).bottomNavigation as BottomNavigationView).menu.getItem(0).let { selectTab(it)  }

    }

    /**
     * Returning true shows the inflated menu_main in the action bar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * This runs after onCreate, so the first tab was already built from the intent values. The
     * restored values only affect tabs selected later.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        goalId = savedInstanceState.getInt("GoalId")
        daysInProgress = savedInstanceState.getInt("DaysInProgress")
        goalTitle = savedInstanceState.getString("GoalTitle","")
    }

    /**
     * These keys mirror the ones read back in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save or update variables
        outState.putInt("GoalId", goalId)
        outState.putInt("DaysInProgress", daysInProgress)
        outState.putString("GoalTitle", goalTitle)
    }
}
