/*
 * Shows the theme choices as a single-column list of fifteen fixed colour options. onCreate
 * inflates the layout and checks the app bar, the list and the toolbar in that order. It builds
 * the binding from the root, the list and the toolbar, and sets up the toolbar with an up arrow.
 * It then attaches an OptionAdapter that is given this activity twice and fills it with
 * ThemeOption objects, each pairing a colour resource with a label. If a required view is absent,
 * onCreate throws before any content view is set.
 */
package tech.torbevik.dwa.app.architecture.ui.settings.theme

import tech.torbevik.dwa.app.databinding.ActivitySwitchThemeBinding
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.settings.adapter.OptionAdapter
import app.base.ThemedActivity
import app.settings.theme.ThemeOption
import util.DatabaseUtil
import tech.torbevik.dwa.app.R

class SwitchThemeActivity : ThemedActivity() {
    /**
     * Assigned only when all three lookups succeed; on the throwing path it is never set.
     */
    lateinit var binding: ActivitySwitchThemeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached; the root becomes the content view only after
        // the lookups pass.
        val view: View = layoutInflater.inflate(R.layout.activity_switch_theme, null, false)
        // Look up every required view; the first missing one is reported by its resource name
        var id = R.id.appbar
        // The app bar is only checked for presence and is not passed to the binding.
        if (DatabaseUtil.findChildViewById(R.id.appbar, view) as AppBarLayout? != null) {
            // id follows the view being looked up, so the exception below names the first absent
            // one; for example, it names R.id.theme_list when the list is not found.
            id = R.id.theme_list
            val recyclerView = DatabaseUtil.findChildViewById(R.id.theme_list, view) as RecyclerView?
            if (recyclerView != null) {
                id = R.id.toolbar
                val toolbar = DatabaseUtil.findChildViewById(R.id.toolbar, view) as Toolbar?
                if (toolbar != null) {
                    // Needs the layout root to be a ConstraintLayout; another root type throws
                    // ClassCastException.
                    val layout = view as ConstraintLayout
                    binding = ActivitySwitchThemeBinding(layout, recyclerView, toolbar)
                    setContentView(layout)
                    // Must come before supportActionBar is read, otherwise that stays null and the
                    // safe call skips the up arrow.
                    setSupportActionBar(binding.toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    val toolbarTitle =
                        binding.toolbar
                    // Prefixes two spaces to whatever title the toolbar already holds.
                    toolbarTitle.title = "  " + toolbarTitle.title
                    val adapter = OptionAdapter(this, this)
                    binding.recyclerView.adapter = adapter
                    // A span count of 1 lays the grid out as a single column, with one option per
                    // row.
                    binding.recyclerView.layoutManager = GridLayoutManager(this, 1)

                    // static colors
                    val themeOptions = ArrayList<ThemeOption>()
                    // Each option starts from the no-argument constructor. colorRes takes a colour
                    // resource id, not a resolved colour value, and the labels are fixed strings
                    // rather than string resources, so they are not translated.
                    val option = ThemeOption()
                    option.colorRes = (R.color.blue_grey_700)
                    option.label = ("Default")
                    themeOptions.add(option)
                    val option2 = ThemeOption()
                    option2.colorRes = (R.color.orange_3)
                    option2.label = "Orange"
                    themeOptions.add(option2)
                    val option3 = ThemeOption()
                    option3.colorRes = (R.color.orange_1)
                    option3.label = "Orange2"
                    themeOptions.add(option3)
                    val option4 = ThemeOption()
                    option4.colorRes = (R.color.green_3)
                    option4.label = "Green"
                    themeOptions.add(option4)
                    val option5 = ThemeOption()
                    option5.colorRes = (R.color.green_2)
                    option5.label = "Green2"
                    themeOptions.add(option5)
                    val option6 = ThemeOption()
                    option6.colorRes = (R.color.green_4)
                    option6.label = "Green3"
                    themeOptions.add(option6)
                    val option7 = ThemeOption()
                    option7.colorRes = (R.color.blue_3)
                    option7.label = "Blue"
                    themeOptions.add(option7)
                    val option8 = ThemeOption()
                    option8.colorRes = (R.color.blue_2)
                    option8.label = "Blue2"
                    themeOptions.add(option8)
                    val option9 = ThemeOption()
                    option9.colorRes = (R.color.blue_4)
                    option9.label = "Blue3"
                    themeOptions.add(option9)
                    val option10 = ThemeOption()
                    option10.colorRes = (R.color.red_3)
                    option10.label = "Red"
                    themeOptions.add(option10)
                    val option11 = ThemeOption()
                    option11.colorRes = (R.color.red_2)
                    option11.label = "Red2"
                    themeOptions.add(option11)
                    val option12 = ThemeOption()
                    option12.colorRes = (R.color.red_4)
                    option12.label = "Red3"
                    themeOptions.add(option12)
                    val option13 = ThemeOption()
                    option13.colorRes = (R.color.grey_3)
                    option13.label = "Gray"
                    themeOptions.add(option13)
                    val option14 = ThemeOption()
                    option14.colorRes = (R.color.grey_2)
                    option14.label = "Gray2"
                    themeOptions.add(option14)
                    val option15 = ThemeOption()
                    option15.colorRes = (R.color.black)
                    option15.label = "Black"
                    themeOptions.add(option15)

                    // List order is display order: Default first and Black last, fifteen options
                    // in all. The list is replaced whole, so notifyDataSetChanged rebinds every
                    // row.
                    adapter.items = themeOptions
                    adapter.notifyDataSetChanged()
                    return
                }
            }
        }
        // Only reached when a lookup returned null; id still holds that view's id here.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // menu icon selected action
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back; the call still reaches the superclass, whose result is
        // returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
