/*
 * Lets the user pick the app language, either automatically or from a list of every AppLanguage
 * value. onCreate inflates the layout, checks each required view in a fixed order, stores four of
 * them in the binding and sets up the toolbar. It then reads the SET_APP_LANGUAGE_AUTOMATICALLY
 * flag from the DWA_PREFS preferences to set the switch and to decide whether the language list is
 * shown and filled. Switch changes go to a CheckedChangeListener built with this activity.
 * showLanguageDialog builds a confirmation dialog whose two buttons each get a
 * LanguageDialogListener holding this activity.
 */
package tech.torbevik.dwa.app.architecture.ui.settings.language

import tech.torbevik.dwa.app.databinding.ActivitySwitchLanguageBinding
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.settings.adapter.OptionAdapter
import app.base.ThemedActivity
import app.language.listeners.CheckedChangeListener
import app.language.LanguageDialogListener
import android.app.AlertDialog
import util.DatabaseUtil
import app.settings.language.AppLanguage
import tech.torbevik.dwa.app.R

class SwitchLanguageActivity : ThemedActivity() {
    /**
     * Assigned only once every lookup in onCreate succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException; populateLanguages therefore needs onCreate to have got
     * that far.
     */
    lateinit var binding: ActivitySwitchLanguageBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, so the root comes back on its own and becomes
        // the content view only after all lookups pass.
        val view: View = layoutInflater.inflate(R.layout.activity_switch_language, null, false)
        // Look up every required view; the first missing one is reported by its resource name
        var id = R.id.appbar
        // The app bar and the auto-language row are only checked for presence; neither is kept in
        // the binding.
        if (DatabaseUtil.findChildViewById(R.id.appbar, view) as AppBarLayout? != null) {
            // id moves to the next view before each lookup, so a null result leaves id naming that
            // view for the exception below; for example, an absent toolbar leaves id at
            // R.id.toolbar.
            id = R.id.auto_language_row
            if (DatabaseUtil.findChildViewById(R.id.auto_language_row, view) as LinearLayout? != null) {
                id = R.id.language_list_container
                // This container is hidden in automatic mode and shown in manual mode.
                val layout = DatabaseUtil.findChildViewById(R.id.language_list_container, view) as LinearLayout?
                if (layout != null) {
                    id = R.id.language_list
                    val recyclerView = DatabaseUtil.findChildViewById(R.id.language_list, view) as RecyclerView?
                    if (recyclerView != null) {
                        id = R.id.auto_language_switch
                        val switchCompat = DatabaseUtil.findChildViewById(R.id.auto_language_switch, view) as SwitchCompat?
                        if (switchCompat != null) {
                            id = R.id.toolbar
                            val toolbar = DatabaseUtil.findChildViewById(R.id.toolbar, view) as Toolbar?
                            if (toolbar != null) {
                                // The cast needs the layout root to be a ConstraintLayout; any
                                // other root type throws ClassCastException here.
                                val root = view as ConstraintLayout
                                val viewHolder = ActivitySwitchLanguageBinding()
                                viewHolder.layout = layout
                                viewHolder.recyclerView = recyclerView
                                viewHolder.switchCompat = switchCompat
                                viewHolder.toolbar = toolbar
                                binding = viewHolder
                                setContentView(root)
                                // The toolbar must become the action bar first, otherwise
                                // supportActionBar stays null and the safe call skips the up
                                // arrow.
                                setSupportActionBar(binding.toolbar)
                                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                val toolbarTitle =
                                    binding.toolbar
                                // Two spaces are put in front of the toolbar's current title, so a
                                // title T is shown as two spaces followed by T.
                                toolbarTitle.title = "  " + toolbarTitle.title
                                val prefs =
                                    getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
                                // An absent preference counts as true, so a first run shows the
                                // switch on and the list hidden.
                                val isAutomatic = prefs.getBoolean(
                                    "SET_APP_LANGUAGE_AUTOMATICALLY",
                                    true
                                )
                                if (isAutomatic) {
                                    binding.switchCompat.isChecked = true
                                    binding.layout.visibility = View.GONE
                                } else {
                                    binding.switchCompat.isChecked = false
                                    binding.layout.visibility = View.VISIBLE
                                    // Only manual mode gets an adapter; in automatic mode the
                                    // RecyclerView has none.
                                    populateLanguages()
                                }
                                // The listener is attached after isChecked is set, so setting the
                                // initial state does not trigger it.
                                binding.switchCompat.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id still held in
        // id into its full resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Each call builds a new OptionAdapter, replacing any earlier one, and passes this activity as
     * both arguments.
     */
    fun populateLanguages() {
        val adapter = OptionAdapter(this, this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Every AppLanguage constant is listed in declaration order; because the whole list is
        // swapped in, notifyDataSetChanged rebinds all rows.
        adapter.items = AppLanguage.values()
        adapter.notifyDataSetChanged()
    }

    /**
     * The dialog is shown on the passed context, while its strings come from this activity's
     * resources. It cannot be cancelled, so only its buttons close it. Both buttons get a
     * LanguageDialogListener with the same option, built through two different argument orders.
     */
    fun showLanguageDialog(context: Context, option: AppLanguage?) {
        AlertDialog.Builder(context)
            .setTitle(" " + getString(R.string.labelChangeLanguage))
            .setCancelable(false)
            .setMessage(getString(R.string.messageLanguageChange))
            .setIcon(R.drawable.tcs_launcher)
            .setPositiveButton(
                R.string.labelOkLanguageChange,
                LanguageDialogListener(context, option, this)
            )
            .setNegativeButton(
                R.string.labelCancelLanguageChange,
                LanguageDialogListener(option, this, context)
            )
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the up arrow turned on in onCreate and acts as back; the call still
        // falls through to the superclass, whose result is returned.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val zeroValue: Int = 0



    }


}
