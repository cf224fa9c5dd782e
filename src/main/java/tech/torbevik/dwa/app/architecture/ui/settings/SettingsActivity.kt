/*
 * Shows the app's settings screen: the activity inflates its layout, checks that the container and
 * toolbar views exist, logs an analytics event and puts a SettingsFragment in the container. The
 * fragment loads the preference XML and pushes each stored value through updatePreferenceValue
 * with fromUser false, so nothing is logged or scheduled at startup. Later changes reach the
 * fragment through onPreferenceChange or through SettingsClickListener instances, each built with
 * a numeric code. For the three switches, a user change is accepted only while p0_2.a is true.
 * Otherwise the switch is forced to a fixed value and a permission dialog, kept in the dialog
 * field, is shown. The view model exists only once onViewCreated has run.
 */
package tech.torbevik.dwa.app.architecture.ui.settings

import analytics.AnalyticsLogger
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import app.base.ThemedActivity
import app.dispatch.MultiTypeHolder
import app.viewmodel.StatsViewModel
import com.google.android.gms.internal.play_billing.p0_2
import listeners.SettingsClickListener
import notifications.NotificationHelper
import prefs.PreferenceKey
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService
import util.DatabaseUtil
import helpers.get

class SettingsActivity : ThemedActivity() {

    /**
     * Assigned only when both the container and the toolbar lookups succeed; on any other path
     * onCreate throws before it is read.
     */
    private lateinit var binding: MultiTypeHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root view's own type decides the later cast to
        // CoordinatorLayout; a different root type throws ClassCastException.
        val view = layoutInflater.inflate(R.layout.activity_settings, null, false)
        // Records which required view is missing. It starts as the container and becomes the
        // toolbar only if the container was found. If both are found, it is never used because the
        // method returns early.
        var missingId = R.id.container
        if ((DatabaseUtil.findChildViewById(R.id.container, view) as FrameLayout?) != null) {
            val toolbar = DatabaseUtil.findChildViewById(R.id.toolbar, view) as Toolbar?
            if (toolbar != null) {
                val layout = view as CoordinatorLayout
                binding = MultiTypeHolder(layout, toolbar)
                setContentView(layout)

                val analyticsLogger = AnalyticsLogger(this, 0)
                PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
                // This is the named "DWA_PREFS" file, not the default shared preferences that the
                // fragment reads and writes; the user name comes only from here.
                val sharedPreferences = getSharedPreferences("DWA_PREFS", 0)
                // The "Unknown" default keeps the result non-null when no name is stored, so the
                // !! only fails if a null was stored explicitly.
                val userName = sharedPreferences.getString("USER_NAME", "Unknown")!!
                analyticsLogger.logEvent("OPENED_Settings", userName)

                // The toolbar is read back out of the binding's payload rather than from the local
                // variable, so the payload must hold a Toolbar or this cast throws.
                setSupportActionBar(binding.payload as Toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
                // Replacing rather than adding means the container holds one SettingsFragment per
                // onCreate.
                supportFragmentManager.beginTransaction().replace(R.id.container, SettingsFragment()).commit()
                return
            }
            missingId = R.id.toolbar
        }
        // Example: if the container is found but the toolbar is not, missingId is R.id.toolbar and
        // the message names the toolbar resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {
        /**
         * Set only in onViewCreated; reading settingsViewModel before then, for example during
         * onCreatePreferences, throws UninitializedPropertyAccessException.
         */
        private lateinit var viewModel: StatsViewModel
        /** The view model under the name ActivityDialogListener reads it by. */
        val settingsViewModel: StatsViewModel get() = viewModel
        /**
         * The most recent permission dialog. It is checked to avoid stacking dialogs, dismissed
         * when a switch change is accepted, and dismissed again when the view is destroyed.
         */
        private var dialog: AlertDialog? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Every findPreference below is force-unwrapped, so each key must exist in this XML or
            // startup crashes with a NullPointerException.
            addPreferencesFromResource(R.xml.pref_main)

            val showDailyNotificationNewPhrases: Preference = findPreference(getString(R.string.SHOW_DAILY_NOTIFICATION_PHRASE_RANDOMIZER))!!
            // Setting the listener before the initial update does not route that update through
            // onPreferenceChange; updatePreferenceValue is called directly with fromUser false.
            showDailyNotificationNewPhrases.onPreferenceChangeListener = this
            updatePreferenceValue(showDailyNotificationNewPhrases, PreferenceManager.getDefaultSharedPreferences(showDailyNotificationNewPhrases.context).getBoolean(showDailyNotificationNewPhrases.key, true), false)

            val dailyNotificationTimePref: Preference = findPreference(getString(R.string.DAILY_NOTIFICATION_TIME2))!!
            dailyNotificationTimePref.onPreferenceChangeListener = this
            // With nothing stored, "10:00" is passed in and written back, so the key exists
            // afterwards; fromUser false keeps the notification from being rescheduled.
            updatePreferenceValue(dailyNotificationTimePref, PreferenceManager.getDefaultSharedPreferences(dailyNotificationTimePref.context).getString(dailyNotificationTimePref.key, "10:00"), false)

            val darkModePref: SwitchPreferenceCompat = findPreference(getString(R.string.DARK_MODE))!!
            // The switches get click listeners, not change listeners, so their user-driven updates
            // come through SettingsClickListener with the code given here rather than through
            // onPreferenceChange.
            darkModePref.onPreferenceClickListener = SettingsClickListener(this, 0)
            updatePreferenceValue(darkModePref, PreferenceManager.getDefaultSharedPreferences(darkModePref.context).getBoolean(getString(R.string.DARK_MODE), false), false)

            val showDailyNotification: SwitchPreferenceCompat = findPreference(getString(R.string.SHOW_DAILY_NOTIFICATION))!!
            showDailyNotification.onPreferenceClickListener = SettingsClickListener(this, 2)
            updatePreferenceValue(showDailyNotification, PreferenceManager.getDefaultSharedPreferences(showDailyNotification.context).getBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION), true), false)

            val showMilestoneNotification: SwitchPreferenceCompat = findPreference(getString(R.string.SHOW_MILESTONE_NOTIFICATION))!!
            showMilestoneNotification.onPreferenceClickListener = SettingsClickListener(this, 3)
            updatePreferenceValue(showMilestoneNotification, PreferenceManager.getDefaultSharedPreferences(showMilestoneNotification.context).getBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), true), false)

            findPreference<Preference>(getString(R.string.ENTRY_MODE_SETTING))!!.onPreferenceClickListener = SettingsClickListener(this, 4)
            findPreference<Preference>(getString(R.string.INSTALLED_DATE))!!.onPreferenceClickListener = SettingsClickListener(this, 5)
            findPreference<Preference>(getString(R.string.TAPPED_COUNTER_ANSWER))!!.onPreferenceClickListener = SettingsClickListener(this, 6)
            findPreference<Preference>(getString(R.string.TAPPED_COUNTER_TIME))!!.onPreferenceClickListener = SettingsClickListener(this, 7)
            findPreference<Preference>(getString(R.string.SHOW_EVENT_CALENDAR))!!.onPreferenceClickListener = SettingsClickListener(this, 8)
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            // Returning true here marks clicks on these two keys as handled without calling the
            // superclass handler.
            if (preference.key == getString(R.string.SI_DA_DIARIO) || preference.key == getString(R.string.DARK_MODE)) return true
            return super.onPreferenceTreeClick(preference)
        }

        /**
         * Always returns true, so the framework also keeps its own stored value;
         * updatePreferenceValue writes the same key separately.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            updatePreferenceValue(preference, newValue, true)
            return true
        }

        /**
         * Preconditions: preference must be non-null, and newValue must be a Boolean for switch
         * keys or a String for the time key, or the casts throw. fromUser false only stores the
         * value and syncs the UI. fromUser true also logs analytics and applies side effects.
         */
        fun updatePreferenceValue(preference: Preference?, newValue: Any?, fromUser: Boolean) {
            val context = preference!!.context
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()

            when (preference.key) {
                getString(R.string.DARK_MODE) -> {
                    // Initial sync from onCreatePreferences: the stored value, false by default,
                    // is written back and mirrored into the switch.
                    if (!fromUser) {
                        editor.putBoolean(getString(R.string.DARK_MODE), newValue as Boolean)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = newValue
                    } else if (p0_2.a) {
                        dialog?.dismiss()
                        editor.putBoolean(getString(R.string.DARK_MODE), newValue as Boolean)
                        editor.apply()
                        val pref = (preference as SwitchPreferenceCompat).apply {
                            isChecked = newValue
                        }

                        AnalyticsLogger(pref.context, 0).logEvent("ACTION_DARK_MODE", "DM:$newValue")

                        // Applies the night mode app-wide, not just to this screen.
                        if (newValue) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        } else {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        }
                        WidgetUpdateJobIntentService.defaultFlag
                        DatabaseUtil.updateWidgets(pref.context)
                    } else {
                        editor.putBoolean(getString(R.string.DARK_MODE), false)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = false
                        // Shows a dialog only when none is showing, so repeated refused toggles do
                        // not open a stack of dialogs.
                        if (dialog?.isShowing != true) {
                            showPermissionDialog(preference.context)
                        }
                    }

                    // The icon follows the stored dark mode value
                    val darkModePref = preference as SwitchPreferenceCompat
                    val darkModeContext = darkModePref.context
                    // The stored value is read again after whichever branch ran. Example: on a
                    // refused toggle it reads false, so the light icon is set.
                    if (PreferenceManager.getDefaultSharedPreferences(darkModeContext).getBoolean(getString(R.string.DARK_MODE), false)) {
                        darkModePref.icon = ContextCompat.getDrawable(darkModeContext, R.drawable.ic_dark_mode)
                    } else {
                        darkModePref.icon = ContextCompat.getDrawable(darkModeContext, R.drawable.ic_light_mode)
                    }
                }

                getString(R.string.DAILY_NOTIFICATION_TIME2) -> {
                    val time = newValue as String
                    editor.putString(getString(R.string.DAILY_NOTIFICATION_TIME2), time)
                    editor.apply()

                    if (fromUser) {
                        // Rescheduling happens only for user changes; the initial sync stores the
                        // time without scheduling.
                        NotificationHelper.scheduleProgressNotification(context)
                        AnalyticsLogger(context, 0).logEvent("ACTION_ShowDailyNotificationAt", "Val:$time")
                    }
                }

                getString(R.string.SHOW_DAILY_NOTIFICATION_PHRASE_RANDOMIZER) -> {
                    val isEnabled = newValue as Boolean
                    editor.putBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION_PHRASE_RANDOMIZER), isEnabled)
                    editor.apply()
                    if (fromUser) {
                        AnalyticsLogger(context, 0).logEvent("ACTION_ShowDailyNotificationPhrases", "Val:$newValue")
                    }
                }

                getString(R.string.SHOW_DAILY_NOTIFICATION) -> {
                    if (!fromUser) {
                        editor.putBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION), newValue as Boolean)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = newValue
                    } else if (p0_2.a) {
                        dialog?.dismiss()
                        editor.putBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION), newValue as Boolean)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = newValue
                        AnalyticsLogger(preference.context, 0).logEvent("ACTION_ShowDailyNotification", "Val:$newValue")
                    } else {
                        editor.putBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION), true)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = true
                        if (dialog?.isShowing != true) {
                            showPermissionDialog(preference.context)
                        }
                    }
                }

                getString(R.string.SHOW_MILESTONE_NOTIFICATION) -> {
                    if (!fromUser) {
                        editor.putBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), newValue as Boolean)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = newValue
                    } else if (p0_2.a) {
                        dialog?.dismiss()
                        editor.putBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), newValue as Boolean)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = newValue
                        AnalyticsLogger(context, 0).logEvent("ACTION_ShowMilestoneNotification", "Val:$newValue")
                    } else {
                        editor.putBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), true)
                        editor.apply()
                        (preference as SwitchPreferenceCompat).isChecked = true
                        if (dialog?.isShowing != true) {
                            showPermissionDialog(preference.context)
                        }
                    }
                }

                else -> {
                    Log.e("SettingsActivity", "Preference not found to change it's value")
                }
            }
        }

        fun showPermissionDialog(context: Context) {
            // setCancelable(false) means back presses and outside taps do not close the dialog;
            // only its two buttons do. The title gets a leading space.
            dialog = AlertDialog.Builder(context)
                .setTitle(" " + getString(R.string.notification_permission_title))
                .setCancelable(false)
                .setMessage(getString(R.string.notification_permission_message_phrases))
                .setIcon(R.drawable.ic_nav_notification)
                .setPositiveButton(R.string.dialog_permission_configuration_button) { dialog, _ ->
                    run {
                        // A package URI for this app, so the settings screen opened is this app's
                        // own details page.
                        val uri = Uri.fromParts("package", context.packageName, null)
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            setData(uri)
                            // Needed because context is a plain Context that may not be an
                            // Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }
                .setNegativeButton(R.string.dialog_permission_exit_button) { _, _ -> }
                .show()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val transparentDivider = ColorDrawable(Color.TRANSPARENT)
            // A transparent drawable with zero height removes the visible lines between
            // preferences.
            setDivider(transparentDivider)
            setDividerHeight(0)

            val viewModelProvider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            // Scoped to this fragment's own store, so the instance lives as long as the fragment,
            // not the activity.
            viewModel = viewModelProvider[StatsViewModel::class]
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Prevents the dialog from outliving the fragment's view.
            dialog?.dismiss()
        }
    }


    /**
     * The toolbar's home/up button acts like back and reports the item as handled; all other items
     * go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) onBackPressed().let { true }
        else super.onOptionsItemSelected(item)
}
