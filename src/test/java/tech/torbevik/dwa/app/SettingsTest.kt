/*
 * Robolectric tests for the settings, language and theme screens. This file also holds the
 * package-wide helpers the other test classes use: idle to run the main looper,
 * forgetViewModelFactory, and clickRow and clickPreference to tap a list row through its view
 * holder. Because the language test changes both LocaleHolder and the JVM default locale, they are
 * cleared before each test and restored after it, together with the same executor drain and
 * database close the other classes use.
 */
package tech.torbevik.dwa.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import executors.BackgroundExecutor
import localization.LocaleHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.AboutActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity
import tech.torbevik.dwa.app.architecture.ui.settings.theme.SwitchThemeActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Settings, language and theme screens, driven through their views. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Captured when the test instance is built, before any test body changes the default, so the
     * After method can put it back.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun resetLocale() {
        // A locale left in LocaleHolder by an earlier test would change the strings this test's
        // screens read.
        LocaleHolder.locale = null
    }

    @After
    fun restoreLocaleAndCloseTheDatabase() {
        LocaleHolder.locale = null
        Locale.setDefault(defaultLocale)
        // Tasks still queued would reopen this test's database after it is closed.
        BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        forgetViewModelFactory()
    }

    @Test
    fun freeUserCannotTurnOnDarkMode() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // idle() lets the settings fragment finish building before it is looked up.
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsActivity.SettingsFragment
        val darkMode = fragment.findPreference<SwitchPreferenceCompat>(activity.getString(R.string.DARK_MODE))!!

        // A free user tapping the dark-mode switch must end with it still off and a dialog shown.
        clickPreference(fragment.listView, darkMode)

        assertFalse(darkMode.isChecked)
        // The default of true means the check passes only if false was actually stored under the
        // key, not merely left unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.DARK_MODE), true))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The dialog is identified by this title string, with the leading space these titles
        // carry.
        assertEquals(" " + activity.getString(R.string.notification_permission_title), shadowOf(dialog).title.toString())
    }

    @Test
    fun chosenLanguageIsStoredAndTheSplashStartsInIt() {
        val activity = Robolectric.buildActivity(SwitchLanguageActivity::class.java).setup().get()
        val auto = activity.findViewById<SwitchCompat>(R.id.auto_language_switch)
        // Automatic language is on at first. Turning it off lets a row in the list be chosen.
        assertTrue(auto.isChecked)
        auto.performClick()
        idle()
        clickRow(activity.findViewById(R.id.language_list), 1) // NB
        // Picking a language asks for confirmation. The positive button stores the choice and
        // restarts the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val prefs = activity.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
        assertEquals("NB", prefs.getString("CHOSEN_APP_LANGUAGE", null))
        // Again checked against a default of true, so false must have been written.
        assertFalse(prefs.getBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", true))
        val restart = startedSplash()
        // The restart must clear the task. Both flags are masked out of the intent's flags and
        // must both be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // create() is enough for strings. "Innstillinger" as the settings title shows the stored
        // language was applied.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).create().get()
        assertEquals("Innstillinger", splash.getString(R.string.settings_title))
    }

    @Test
    fun pickedThemeIsStoredAndAppliedAfterTheRestart() {
        val activity = Robolectric.buildActivity(SwitchThemeActivity::class.java).setup().get()
        clickRow(activity.findViewById(R.id.theme_list), 9) // "Red"

        assertEquals("Red", activity.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).getString("APP_CURRENT_THEME", null))
        // The theme choice also restarts through the splash. startedSplash throws if no splash was
        // started.
        startedSplash()
        // A screen built after the choice takes the stored theme. Its resolved colorPrimary must
        // equal the red_3 colour.
        val themed = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val primary = TypedValue()
        themed.theme.resolveAttribute(R.attr.colorPrimary, primary, true)
        assertEquals(ContextCompat.getColor(themed, R.color.red_3), primary.data)
    }

    /**
     * The whole started-activity queue is drained, and the last intent aimed at the splash is
     * returned. last() throws NoSuchElementException if none was started.
     */
    private fun startedSplash(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = generateSequence { app.nextStartedActivity }.toList()
        return started.last { it.component?.className == SplashActivity::class.java.name }
    }
}

/**
 * Runs every task already due on the main looper, without moving its clock.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * androidx keeps the first Application it meets in a static view-model factory, which would hand a
 * later test's view models (the backup manager's folders) an earlier test's Application; a process
 * has one Application, so each test forgets it.
 */
internal fun forgetViewModelFactory() {
    // The private static field is read by reflection. set(null, null) writes a static, so the next
    // factory lookup creates a new instance for the current Application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

internal fun clickRow(list: RecyclerView, position: Int) {
    // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the list is
    // scrolled and the looper run first.
    list.scrollToPosition(position)
    idle()
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // The second idle() runs whatever the click posted, such as a dialog or a started screen.
    idle()
}

internal fun clickPreference(list: RecyclerView, preference: Preference) {
    // The preference adapter implements PreferencePositionCallback and turns a preference into its
    // adapter row, which clickRow then scrolls to and taps.
    clickRow(list, (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(preference))
}
