/*
 * Shows the launch screen. It applies the saved locale and theme before any view exists, inflates
 * the layout, logs the opening to analytics, fills in the version label and picks a logo by date
 * or by the p0_2.a flag. onCreate hands the theme work to applyThemeFromPreferences, which also
 * calls super.onCreate. onCreate then builds the handler, license checker and view model that
 * later callbacks rely on. Each onResume starts a background thread and schedules a startup task
 * for 1.5 s later; onPause cancels that task if it has not yet run, and onDestroy releases the
 * license checker.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import app.dispatch.MultiTypeHolder
import crash.CrashReporter
import app.detail.ClickDispatcher
import app.detail.SplashStartupTask
import androidx.appcompat.app.AppCompatActivity
import localization.LocaleHolder
import preferences.PreferenceNames
import app.viewmodel.GoalListViewModel
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.ServerManagedPolicy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.databinding.ActivitySplashBinding

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned at the end of onCreate, and splashViewModel only reads it, so touching either one
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: GoalListViewModel
    val splashViewModel: GoalListViewModel get() = viewModel
    lateinit var binding: ActivitySplashBinding
    @JvmField
    var firstLaunch = true

    lateinit var delayedTask: MultiTypeHolder
    lateinit var handler: Handler
    /**
     * The same instance is posted in onResume and removed in onPause. removeCallbacks matches by
     * instance, so creating a new object for each call would stop the cancellation from working.
     */
    private val startupTask = SplashStartupTask(this, 1)
    @JvmField
    var licenseChecker: LicenseChecker? = null

    /**
     * This runs during construction, before any resources are accessed. That matters because
     * applyOverrideConfiguration throws once they have been. When LocaleHolder.locale is null, the
     * system locale stays in effect.
     */
    init {
        // Apply the user-selected locale, if any
        if (LocaleHolder.locale != null) {
            val configuration = Configuration()
            configuration.setLocale(LocaleHolder.locale)
            applyOverrideConfiguration(configuration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come first, because it sets the theme and calls super.onCreate; inflating
        // before it would use the manifest theme.
        applyThemeFromPreferences(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)

        setContentView(binding.getRoot())

        AnalyticsLogger(this, 0).logEvent(
            "OPENED_Splash",
            getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getString("USER_NAME", "Unknown")!!
        )
        // Any exception while reading the extras is swallowed, so a malformed launch intent cannot
        // stop the splash screen.
        try {
            val i = intent
            val extras = i.extras
            if (extras != null) {
                if (extras.getBoolean("FromNotification")) {
                    AnalyticsLogger(this, 0).logEvent(
                        "ACTION_NotificationNewVersion_Clicked"
                    )
                }
            }
        } catch (ignored: Exception) {
        }

        handler = Handler()
        val deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
        delayedTask = MultiTypeHolder(16, this)
        val policy = ServerManagedPolicy(
            this, AESObfuscator(
                SALT,
                getPackageName(),
                deviceId
            )
        )
        licenseChecker = LicenseChecker(
            this,
            policy
        )

        binding.container.root.setOnClickListener(ClickDispatcher(1, this))

        binding.container.statusText.visibility = View.GONE

        // getting app version name
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            binding.container.versionText.text = String.format(getString(R.string.label_version), packageInfo.versionName)
        } catch (ignored: Exception) {
            // On failure the label is left blank instead of showing the raw format string.
            binding.container.versionText.text = ""
        }

        val currentDate = Date()
        Calendar.getInstance().time = currentDate
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        // Both bounds parse to midnight. The gift logo therefore shows from just after 00:00 on 1
        // December until before 00:00 on 30 December: 15 December matches, while 30 and 31
        // December fall through to the other branches.
        val dateStart = "01/12/$currentYear"
        val dateEnd = "30/12/$currentYear"
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        if (currentDate.after(sdf.parse(dateStart)) && currentDate.before(sdf.parse(dateEnd))) {
            // Extra logo for December.
            binding.container.logoImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_gift))
        } else if (p0_2.a) {
            binding.container.logoImage.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.ic_adaptive_foreground_dev))
        } else {
            binding.container.logoImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_adaptive_foreground))
        }

        viewModel = ViewModelProvider(this)[GoalListViewModel::class.java]
    }

    private fun applyThemeFromPreferences(savedInstanceState: Bundle?) {
        val preferences: SharedPreferences = getSharedPreferences(
            PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE
        )
        val isDarkThemeEnabled = preferences.getBoolean(
            getString(R.string.label_use_dark_theme), false
        )

        if (isDarkThemeEnabled) {
            setTheme(R.style.WelcomeScreenTheme_Dark)
        } else {
            setTheme(R.style.WelcomeScreenTheme_Light)
        }

        val theme = this.theme
        val prefs = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
        // A missing key yields "Black". A stored name not listed here applies no colour overlay
        // and leaves only the light or dark base theme. applyStyle with force set to true
        // overrides attributes the base theme already set.
        when (prefs.getString("APP_CURRENT_THEME", "Black")) {
            "Orange" -> theme.applyStyle(R.style.Orange, true)
            "Orange2" -> theme.applyStyle(R.style.Orange2, true)
            "Black" -> theme.applyStyle(R.style.Black, true)
            "Red" -> theme.applyStyle(R.style.Red, true)
            "Red2" -> theme.applyStyle(R.style.Red2, true)
            "Red3" -> theme.applyStyle(R.style.Red3, true)
            "Default" -> theme.applyStyle(R.style.Default, true)
            "Blue" -> theme.applyStyle(R.style.Blue, true)
            "Blue2" -> theme.applyStyle(R.style.Blue2, true)
            "Blue3" -> theme.applyStyle(R.style.Blue3, true)
            "Green" -> theme.applyStyle(R.style.Green, true)
            "Green2" -> theme.applyStyle(R.style.Green2, true)
            "Green3" -> theme.applyStyle(R.style.Green3, true)
            "Gray" -> theme.applyStyle(R.style.Gray, true)
            "Gray2" -> theme.applyStyle(R.style.Gray2, true)
        }

        // super.onCreate is called here, after setTheme and the overlays, because AppCompat reads
        // the theme while creating. onCreate itself never calls super.
        super.onCreate(savedInstanceState)
        Application.currentActivity = this
    }

    override fun onResume() {
        super.onResume()
        Application.currentActivity = this
        // A new thread is started on every resume, so repeated resumes start the task again,
        // possibly while an earlier run is still going.
        checkCrashlyticsLibraryFolderSize()

        // The 1.5 s task is posted on every resume; onPause removes it while still pending.
        handler.postDelayed(startupTask, 1500L)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(startupTask)
    }

    private fun checkCrashlyticsLibraryFolderSize() {
        try {
            // A failure to start the thread is wrapped and reported instead of thrown, so onResume
            // still goes on to post the startup task.
            Thread(SplashStartupTask(this, 0)).start()
        } catch (e: Exception) {
            CrashReporter.report(Exception("Error starting thread for crashlytics folder size check", e))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is public and nullable, so the call is null-checked.
        licenseChecker?.onDestroy()
    }

    companion object {
        // Salt for the license response obfuscator (placeholder bytes).
        @JvmField
        val SALT = byteArrayOf(
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        )
    }
}
