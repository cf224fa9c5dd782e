/*
 * Shows a screen for choosing how widgets update, with a toolbar whose up arrow acts as back. The
 * saved WIDGET_UPDATE_MODE in DWA_PREFS decides which radio button starts checked. On Android 15
 * and later the mode is forced to 1 and the choice controls are hidden. The two buttons pass their
 * clicks to WidgetUpdateModeClickListener with arguments 0 and 1.
 */
package tech.torbevik.dwa.app.architecture.ui.widgets

import analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.View
import app.base.ThemedActivity
import app.widget.WidgetUpdateModeClickListener
import tech.torbevik.dwa.app.databinding.ActivityWidgetUpdateModeBinding
import tech.torbevik.dwa.app.R

class WidgetUpdateModeSelectionActivity : ThemedActivity() {

    lateinit var binding: ActivityWidgetUpdateModeBinding

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWidgetUpdateModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val firebaseAnalytics: AnalyticsLogger = AnalyticsLogger(this, 0)
        firebaseAnalytics.logEvent("OPENED_WidgetUpdateSelection")

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()

        // Makes links inside textView3's text respond to taps.
        binding.content.textView3.movementMethod = LinkMovementMethod.getInstance()
        binding.content.textView4.text = binding.content.textView4.text.toString() + "\nsupport@mail.example"

        binding.content.button1.setOnClickListener(WidgetUpdateModeClickListener(this, 0))

        // On these versions the stored mode becomes 1, so the check below always selects
        // radioButton1 even though it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            val editor = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).edit()
            editor.putInt("WIDGET_UPDATE_MODE", 1)
            editor.commit()

            binding.content.textView1.visibility = View.GONE
            binding.content.textView2.visibility = View.GONE
            binding.content.radioButton1.visibility = View.GONE
            binding.content.radioButton2.visibility = View.GONE
            binding.content.button1.visibility = View.GONE
            binding.content.button2.visibility = View.GONE
        }

        // button2 gets its listener even when it was hidden above.
        binding.content.button2.setOnClickListener(WidgetUpdateModeClickListener(this, 1))

        // A missing value defaults to 1, so a first run checks radioButton1, and any value other
        // than 1 checks radioButton2.
        val mode: Int = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
            .getInt("WIDGET_UPDATE_MODE", 1)

        if (mode == 1) {
            binding.content.radioGroup.check(binding.content.radioButton1.id)
        } else {
            binding.content.radioGroup.check(binding.content.radioButton2.id)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation reuses back handling instead of starting a parent activity.
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return true
    }

    companion object {
        /** Read and discarded by WidgetUpdateModeClickListener and DismissListener. */
        const val defaultMode = 0
        const val DEBUG_CODE = 0
    }
}
