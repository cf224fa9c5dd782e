/*
 * Shows a notice screen about widget background work. onCreate inflates the activity_about layout
 * by hand and checks that every required child view exists. It packs three of those views into
 * ContentAboutBinding, and the root, content and toolbar into ActivityAboutBinding. It then sets
 * the toolbar as the action bar, attaches ClickListener instances to the two buttons, and renders
 * a string resource as HTML into one label.
 */
package tech.torbevik.dwa.app.architecture.ui.widgets

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import analytics.AnalyticsLogger
import app.base.ThemedActivity
import tech.torbevik.dwa.app.databinding.ActivityAboutBinding
import tech.torbevik.dwa.app.databinding.ContentAboutBinding
import helpers.ViewHelper
import listeners.ClickListener
import tech.torbevik.dwa.app.R

/**
 * Widget background services info / notice activity
 */
@Suppress("DEPRECATION")
class WidgetBGWorkNoticeActivity : ThemedActivity() {
    /**
     * Set once in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityAboutBinding
    /**
     * The toolbar's up arrow behaves like back, and returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    public override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // Inflated with no parent; setContentView attaches it below.
        val inflater = layoutInflater.inflate(R.layout.activity_about, null, false)
        val include: ContentAboutBinding = run {
            // Each lookup either yields the view or throws NullPointerException with "Missing
            // required view with ID: " followed by the id's resource name; dateWarn, lblLocalDate,
            // lblInternalDate and lblAutomatic are checked for presence but not kept.
            val include = ViewHelper.findChildViewById(R.id.content, inflater) ?: throw NullPointerException("Missing required view with ID: ".plus(inflater.resources.getResourceName(R.id.content)))
            val btInternal = ViewHelper.findChildViewById(R.id.btInternal, include) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.btInternal)))
            val btExternal = ViewHelper.findChildViewById(R.id.btExternal, include) as Button? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.btExternal)))
            ViewHelper.findChildViewById(R.id.dateWarn, include) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.dateWarn)))
            ViewHelper.findChildViewById(R.id.lblLocalDate, include) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.lblLocalDate)))
            ViewHelper.findChildViewById(R.id.lblInternalDate, include) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.lblInternalDate)))
            val lblExternalDate = ViewHelper.findChildViewById(R.id.lblExternalDate, include) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.lblExternalDate)))
            ViewHelper.findChildViewById(R.id.lblAutomatic, include) as TextView? ?: throw NullPointerException("Missing required view with ID: ".plus(include.resources.getResourceName(R.id.lblAutomatic)))
            // Throws ClassCastException unless the content view is a ConstraintLayout.
            val constraintLayout = include as ConstraintLayout
            ContentAboutBinding(btInternal, btExternal, lblExternalDate)
        }
        val toolbar = ViewHelper.findChildViewById(R.id.toolbar, inflater) as Toolbar? ?: throw NullPointerException("Missing required view with ID: ".plus(inflater.resources.getResourceName(R.id.toolbar)))
        // The inflated root must be a CoordinatorLayout, or this cast throws.
        val coordinatorLayout = inflater as CoordinatorLayout
        binding = ActivityAboutBinding(coordinatorLayout, include, toolbar)
        setContentView(coordinatorLayout)
        AnalyticsLogger(this, 0).logEvent("OPENED_WidgetBGWorkNotice")
        setSupportActionBar(binding.toolbar)
        // The literal is on the left, so a missing setting (null) picks the normal toolbar icon;
        // only the exact value "true" selects the test-lab icon.
        if ("true" == Settings.System.getString(contentResolver, "firebase.test.lab")) {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_test_lab)
        } else {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_toolbar)
        }
        val titleBar = binding.toolbar
        // Two spaces go before the current title, so a title "Notice" shows as "  Notice".
        titleBar.title = "  " + titleBar.title

        // btInternal gets index 0 and btExternal gets 1; ClickListener receives this activity and
        // that index.
        binding.content.btInternal.setOnClickListener(ClickListener(this, DEFAULT_INDEX))
        binding.content.btExternal.setOnClickListener(ClickListener(this, DEFAULT_INDEX + 1))
        try {
            var aboutHtml: String = resources.getString(R.string.miui10_1_bg_work_notice)
            // Every "[" becomes a double quote plus <b>, and every "]" becomes a double quote plus
            // </b>. So "[Settings]" turns into "<b>Settings"</b> and renders in quote marks, with
            // the word and its closing quote in bold.
            aboutHtml = aboutHtml.replace("[", "\"<b>")
            aboutHtml = aboutHtml.replace("]", "\"</b>")
            var fileAsHtml: Spanned? = null
            // From API 24 (N) the text goes through HtmlCompat.fromHtml; below that it uses Html.fromHtml
            // without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileAsHtml = HtmlCompat.fromHtml(aboutHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    fileAsHtml = Html.fromHtml(aboutHtml, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    fileAsHtml = Html.fromHtml(aboutHtml)
                }
            }
            // The parsed Spanned replaces the label's text; if loading or parsing throws, the
            // empty catch leaves the label as the layout set it.
            binding.content.lblExternalDate.text = fileAsHtml
        } catch (e: Exception) {
        }
    }

    /**
     * Inflates menu_no_subtext, and returning true lets the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_no_subtext, menu)
        return true
    }

    companion object {
        /**
         * Base index for the button listeners; btExternal uses DEFAULT_INDEX + 1.
         */
        const val DEFAULT_INDEX = 0
    }
}
