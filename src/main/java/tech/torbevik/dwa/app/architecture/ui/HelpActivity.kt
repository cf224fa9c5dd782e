/*
 * Builds the help screen by inflating its layout by hand and checking that every required child
 * view is present, so a missing view fails at once in onCreate. The six help rows are wrapped into
 * a content binding, and each row gets its own click listener that is told the row's index from 0
 * to 5. The root, the content and the toolbar then form the activity binding, which must be
 * assigned before the toolbar is installed as the action bar. Opening the screen logs an analytics
 * event tagged with the stored user name, and up navigation is routed to the back action.
 */
package tech.torbevik.dwa.app.architecture.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import analytics.AnalyticsLogger
import app.base.ThemedActivity
import tech.torbevik.dwa.app.databinding.ActivityHelpBinding
import content.HelpContentBinding
import app.detail.HelpClickListener
import tech.torbevik.dwa.app.R
import views.ViewFinder

class HelpActivity : ThemedActivity() {
    lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its required views
        val root = layoutInflater.inflate(R.layout.activity_help, null, false)
        // The dividers and header texts are looked up only to check that they exist; their results
        // are discarded, and a missing one throws before the content view is set.
        val contentView = requireChild<View>(root, R.id.content)
        requireChild<View>(contentView, R.id.divider1)
        requireChild<View>(contentView, R.id.divider2)
        requireChild<View>(contentView, R.id.divider3)
        requireChild<View>(contentView, R.id.divider4)
        requireChild<View>(contentView, R.id.divider5)
        requireChild<View>(contentView, R.id.divider6)
        val firstRow = requireChild<LinearLayout>(contentView, R.id.help_item_welcome)
        val secondRow = requireChild<LinearLayout>(contentView, R.id.help_item_about)
        val thirdRow = requireChild<LinearLayout>(contentView, R.id.help_item_widget_mode)
        val fourthRow = requireChild<LinearLayout>(contentView, R.id.help_item_backup)
        val fifthRow = requireChild<LinearLayout>(contentView, R.id.help_item_faq)
        val sixthRow = requireChild<LinearLayout>(contentView, R.id.help_item_contact)
        requireChild<TextView>(contentView, R.id.help_header_title)
        requireChild<TextView>(contentView, R.id.help_header_text)
        // The rows are passed by position, so reordering these arguments changes which row each
        // item property, and so each listener index below, refers to.
        val content = HelpContentBinding(firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow)
        val toolbar = requireChild<Toolbar>(root, R.id.toolbar)
        // The cast requires the layout's root element to be a CoordinatorLayout, otherwise it
        // throws ClassCastException.
        val rootLayout = root as CoordinatorLayout
        binding = ActivityHelpBinding(rootLayout, content, toolbar)
        setContentView(rootLayout)

        val logger = AnalyticsLogger(this, 0)
        val sharedPreferences = getSharedPreferences("DWA_PREFS", 0)
        // The event carries the saved user name, or "Unknown" when no name has been stored under
        // that key.
        logger.logEvent("OPENED_Help", sharedPreferences.getString("USER_NAME", "Unknown")!!)

        // Toolbar
        setSupportActionBar(binding.toolbar)
        // supportActionBar is only non-null after setSupportActionBar above, so these two calls
        // must stay after it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()

        // OnClick
        binding.content.apply {
            // Each row gets a separate listener instance, and the second argument (0 to 5) is the
            // only thing that tells the six listeners apart.
            item0.setOnClickListener(HelpClickListener(this@HelpActivity,0))
            item1.setOnClickListener(HelpClickListener(this@HelpActivity,1))
            item2.setOnClickListener(HelpClickListener(this@HelpActivity,2))
            item3.setOnClickListener(HelpClickListener(this@HelpActivity,3))
            item4.setOnClickListener(HelpClickListener(this@HelpActivity,4))
            item5.setOnClickListener(HelpClickListener(this@HelpActivity,5))
        }

    }

    // Inflate Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_activities, menu)
        return true
    }

    // Up navigation
    override fun onSupportNavigateUp() : Boolean {
        // Returning true reports that up navigation was handled after delegating to the back
        // action.
        onBackPressed()
        return true
    }

    // Looks up a required child view, failing like a generated view binding when it is missing
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> requireChild(parent: View, id: Int): T =
        ViewFinder.findChildViewById(id, parent) as T?
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    companion object {
        const val DEFAULT_CODE = 0
    }

}
