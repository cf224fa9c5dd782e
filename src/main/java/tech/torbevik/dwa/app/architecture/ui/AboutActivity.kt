/*
 * Shows an about screen whose header image and action button depend on a December date window and
 * on the p0_2.a flag. onCreate builds the view, logs the opening and fills in the version label.
 * onResume re-evaluates the image and button every time the screen returns.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.Menu
import android.view.View
import app.base.ThemedActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.internal.play_billing.p0_2
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.databinding.AboutScreenBinding
import app.detail.AboutClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AboutActivity : ThemedActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var binding: AboutScreenBinding
    var defaultMode = 1

    /**
     * The up arrow behaves like back, and returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AboutScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The event carries the stored USER_NAME, or Unknown when none is saved.
        AnalyticsLogger(this, 0).logEvent(
            "OPENED_About",
            getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getString("USER_NAME", "Unknown")!!
        )

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()

        binding.content.image.setOnClickListener(AboutClickListener(this, 1))

        binding.content.hidden.visibility = View.GONE

        // If the package lookup throws, the version label is left blank instead of the screen
        // failing.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            binding.content.version.text = String.format(getString(R.string.version), packageInfo.versionName)
        } catch (e: Exception) {
            binding.content.version.text = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onResume() {
        super.onResume()

        val today = Date()

        val cal = Calendar.getInstance()

        cal.time = today

        val isChristmasPromoPeriod: Boolean

        val year = Calendar.getInstance().get(Calendar.YEAR)

        // Both bounds parse to midnight and both comparisons are strict, so the window runs from
        // just after midnight on 1 December through 29 December. For example, 15 December gives
        // true, while 30 and 31 December give false.
        val startDate = "01/12/$year"
        val endDate = "30/12/$year"

        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

        isChristmasPromoPeriod = today.after(dateFormat.parse(startDate)) && today.before(dateFormat.parse(endDate))

        // The seasonal image is set first, and the branches below replace the image only outside
        // the window, so it wins in both cases.
        if (isChristmasPromoPeriod) {
            binding.content.image.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.christmas_tree))
        }

        // When p0_2.a is true the button is hidden; otherwise it is shown and wired to the
        // listener with code 0.
        if (p0_2.a){
            if (!isChristmasPromoPeriod){
                binding.content.image.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.acknowledge_icon))
            }
            binding.content.button.visibility = View.GONE
        } else {
            if (!isChristmasPromoPeriod){
                binding.content.image.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.contribute_icon))
            }
            binding.content.button.visibility = View.VISIBLE
            binding.content.button.setOnClickListener(AboutClickListener(this, 0))
        }
    }
}
