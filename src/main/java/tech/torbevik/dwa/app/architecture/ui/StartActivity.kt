/*
 * Builds the start screen by hand and switches it between two modes: creating a new goal, or
 * editing an existing one when a positive goal ID arrives in the launch intent. onCreate finds
 * every required child view, fails fast if one is missing, and wraps the views in
 * ContentLayoutBinding and ActivityStartBinding. It then hides or shows views for the chosen mode
 * and attaches one indexed StartButtonListener per clickable view. In edit mode it observes
 * DeleteGoalViewModel and loads the goal on a background executor. In create mode it preselects
 * the first radio option and stamps the current date. The welcome dialog is shown once, gated by a
 * shared-preferences flag.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import app.base.ThemedActivity
import app.counter.database.ActivityStartBinding
import app.counter.database.DialogWelcomeMessageBinding
import android.app.AlertDialog
import executors.BackgroundExecutor
import views.ViewFinder
import app.detail.ActivityDialogListener
import app.detail.FocusChangeListener
import app.detail.StartButtonListener
import app.detail.StartLiveDataObserver
import app.detail.StartRadioCheckListener
import util.TextViewUtil
import app.viewmodel.CounterLoadTask
import app.viewmodel.DeleteGoalViewModel
import com.google.android.gms.internal.play_billing.p0_2
import views.ContentLayoutBinding
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import java.text.DateFormat
import java.util.Calendar
import tech.torbevik.dwa.app.R

/**
 * goalId decides the mode: NO_GOAL (0) or any negative value means creating, and a positive value
 * means editing. The rest of the class reads only binding.body and binding.extra after onCreate
 * has filled them.
 */
class StartActivity : ThemedActivity() {
    companion object {
        /**
         * Matches the value Bundle.getInt returns for an absent key, so an intent without "GoalId"
         * falls into create mode.
         */
        const val NO_GOAL: Int = 0

        /** Read by DismissListener; nothing else uses it. */
        const val DEBUG_CODE: Int = 0
    }

    lateinit var binding: ActivityStartBinding
    lateinit var startViewModel: DeleteGoalViewModel
    /**
     * Assigned from the "GoalId" extra in onCreate and written to and read from the saved-state
     * bundle under "goalId".
     */
    var goalId: Int = NO_GOAL
    /**
     * Stays false unless the intent carries a "FromSplash" extra.
     */
    var fromSplash = false
    /**
     * Short date and short time in the default locale, used only to fill dateText with the current
     * time in create mode.
     */
    val dateFormat: DateFormat = DateFormat.getDateTimeInstance(
        DateFormat.SHORT,
        DateFormat.SHORT
    )

    /**
     * Sends the toolbar's up arrow to the same handling as the back button, and returns true to
     * mark the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The dialog's OK button is handled by ActivityDialogListener with index 1. Nothing in this
     * method writes the DWA_WELCOME_DIALOG_SHOWN flag that onCreate checks.
     */
    fun showWelcomeDialog() {
        val dialogView = DialogWelcomeMessageBinding.inflate(LayoutInflater.from(this))
        val backupContentBinding = dialogView.content
        // The three text views get TextViewUtil.setup only on API 29 (Q) and above; on older
        // devices they keep their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TextViewUtil.setup(backupContentBinding.textFirst)
            TextViewUtil.setup(backupContentBinding.textSecond)
            TextViewUtil.setup(backupContentBinding.textThird)
        }

        AlertDialog.Builder(this, 0)
            .setView(dialogView.root)
            .setPositiveButton(
                R.string.OK,
                ActivityDialogListener(1, this)
            )
            .show()
    }


    /**
     * Order matters here: views are bound before setSupportActionBar, extras are read before the
     * mode branches, and the view model exists before its LiveData is observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builds an exception that names the missing view by its resource entry name, so a layout
        // mismatch fails at startup instead of later as a null view.
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val view = layoutInflater.inflate(
            R.layout.activity_start,
            null,
            false
        )
        // Every lookup below follows the same pattern: find by ID, cast, and throw missingView on
        // null. A view of the wrong type fails the nullable cast with a ClassCastException
        // instead.
        val content = ViewFinder.findChild(R.id.start_content, view)
            ?: throw missingView(view, R.id.start_content)
        val secondButton = ViewFinder.findChild(R.id.contentSecondButton, content) as Button?
            ?: throw missingView(content, R.id.contentSecondButton)
        val firstButton = ViewFinder.findChild(R.id.contentFirstButton, content) as Button?
            ?: throw missingView(content, R.id.contentFirstButton)
        val thirdButton = ViewFinder.findChild(R.id.contentThirdButton, content) as Button?
            ?: throw missingView(content, R.id.contentThirdButton)
        val fourthButton = ViewFinder.findChild(R.id.contentFourthButton, content) as Button?
            ?: throw missingView(content, R.id.contentFourthButton)
        // The guideline is only checked for presence. It is not stored and not passed into the
        // binding.
        ViewFinder.findChild(R.id.contentGuideline, content) as Guideline?
            ?: throw missingView(content, R.id.contentGuideline)
        val iconImage = ViewFinder.findChild(R.id.contentIconImage, content) as ImageView?
            ?: throw missingView(content, R.id.contentIconImage)
        val infoText = ViewFinder.findChild(R.id.contentInfoText, content) as TextView?
            ?: throw missingView(content, R.id.contentInfoText)
        val dateText = ViewFinder.findChild(R.id.contentDateText, content) as TextView?
            ?: throw missingView(content, R.id.contentDateText)
        val detailHeader = ViewFinder.findChild(R.id.contentDetailHeader, content) as TextView?
            ?: throw missingView(content, R.id.contentDetailHeader)
        val noteText = ViewFinder.findChild(R.id.contentNoteText, content) as TextView?
            ?: throw missingView(content, R.id.contentNoteText)
        val footerText = ViewFinder.findChild(R.id.contentFooterText, content) as TextView?
            ?: throw missingView(content, R.id.contentFooterText)
        val titleText = ViewFinder.findChild(R.id.contentTitleText, content) as TextView?
            ?: throw missingView(content, R.id.contentTitleText)
        val subtitleText = ViewFinder.findChild(R.id.contentSubtitleText, content) as TextView?
            ?: throw missingView(content, R.id.contentSubtitleText)
        val radioOne = ViewFinder.findChild(R.id.contentRadioOne, content) as RadioButton?
            ?: throw missingView(content, R.id.contentRadioOne)
        val radioTwo = ViewFinder.findChild(R.id.contentRadioTwo, content) as RadioButton?
            ?: throw missingView(content, R.id.contentRadioTwo)
        val radioGroup = ViewFinder.findChild(R.id.contentRadioGroup, content) as RadioGroup?
            ?: throw missingView(content, R.id.contentRadioGroup)
        // After this cast content is treated as a ScrollView for the rest of the method; a layout
        // with a different root type throws here.
        content as ScrollView
        val goalEdit = ViewFinder.findChild(R.id.contentGoalEdit, content) as EditText?
            ?: throw missingView(content, R.id.contentGoalEdit)
        val nameEdit = ViewFinder.findChild(R.id.contentNameEdit, content) as EditText?
            ?: throw missingView(content, R.id.contentNameEdit)
        val layoutBinding = ContentLayoutBinding(
            secondButton,
            firstButton,
            thirdButton,
            fourthButton,
            iconImage,
            infoText,
            dateText,
            detailHeader,
            noteText,
            footerText,
            titleText,
            subtitleText,
            radioOne,
            radioTwo,
            radioGroup,
            goalEdit,
            nameEdit
        )
        val toolbar = ViewFinder.findChild(R.id.toolbar, view) as Toolbar?
            ?: throw missingView(view, R.id.toolbar)
        // The inflated root must be a CoordinatorLayout; the binding holds it and it becomes the
        // content view.
        val layout = view as CoordinatorLayout
        // body is the ContentLayoutBinding and extra is the toolbar, which explains the casts on
        // every later access.
        binding = ActivityStartBinding(
            layout,
            layoutBinding,
            toolbar,
            12
        )
        setContentView(layout)
        // Once this runs, supportActionBar is non-null, which the later !! calls rely on.
        setSupportActionBar(binding.extra as Toolbar)
        (binding.body as ContentLayoutBinding).titleText.text = resources.getString(R.string.App_name)
        (binding.body as ContentLayoutBinding).subtitleText.visibility = View.GONE
        ((binding.body as ContentLayoutBinding).radioGroup as RadioGroup).visibility = View.GONE
        (binding.body as ContentLayoutBinding).noteText.visibility = View.GONE
        (binding.body as ContentLayoutBinding).footerText.visibility = View.GONE
        ((binding.body as ContentLayoutBinding).nameEdit as EditText).visibility = View.GONE
        ((binding.body as ContentLayoutBinding).nameEdit as EditText).setText(resources.getString(R.string.App_name))
        (binding.body as ContentLayoutBinding).infoText.visibility = View.GONE
        ((binding.body as ContentLayoutBinding).goalEdit as EditText).visibility = View.GONE
        // running on a Firebase Test Lab device
        val out: String? = Settings.System.getString(
            contentResolver,
            "firebase.test.lab"
        )
        // Comparing with the literal on the left is false when the setting is absent (null), so
        // the normal toolbar icon is used.
        if ("true" == out) {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_test_lab)
        } else {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_toolbar)
        }

        // The analytics event depends on whether any extras exist, not on goalId. For example,
        // extras holding only FromSplash log "OPENED_Start_Edit" while goalId stays 0 and the
        // screen opens in create mode.
        try {
            val extras: Bundle? = intent.extras
            if (extras != null) {
                if (extras.containsKey("FromSplash")) {
                    fromSplash = extras.getBoolean("FromSplash")
                }
                goalId = extras.getInt("GoalId")
                AnalyticsLogger(this, 0).logEvent(
                    "OPENED_Start_Edit",
                    getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
                )
            } else {
                AnalyticsLogger(this, 0).logEvent(
                    "OPENED_Start",
                    getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
                )
            }
        } catch (e: Exception) {
            AnalyticsLogger(this, 0).logEvent(
                "OPENED_Start",
                getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME", "Unknown")!!
            )
        }
        // If p0_2.a is false and the screen is in create mode, there is no up arrow, so the title
        // gets a 28-pixel start margin. In every other case the up arrow is shown instead.
        if (!p0_2.a && goalId <= 0) {
            // start, top, end, bottom
            (binding.extra as Toolbar).setTitleMargin(28, 0, 0, 0)
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.show()
        }
        if (!p0_2.a) {
            (binding.body as ContentLayoutBinding).infoText.visibility = View.GONE
            ((binding.body as ContentLayoutBinding).goalEdit as EditText).visibility = View.GONE
        }
        val titleBar = binding.extra as Toolbar
        // Prefixes two spaces to the title set by the action bar, for example "Goals" becomes "
        // Goals".
        titleBar.title = "  " + titleBar.title
        // The two branches are exact mirrors. Edit mode shows the first and second buttons and
        // hides the third and fourth buttons, the detail header and the date. Create mode does the
        // reverse.
        if (goalId > 0) {
            (binding.body as ContentLayoutBinding).thirdButton.visibility = View.GONE
            (binding.body as ContentLayoutBinding).firstButton.visibility = View.VISIBLE
            (binding.body as ContentLayoutBinding).secondButton.visibility = View.VISIBLE
            (binding.body as ContentLayoutBinding).detailHeader.visibility = View.GONE
            (binding.body as ContentLayoutBinding).dateText.visibility = View.GONE
            (binding.body as ContentLayoutBinding).fourthButton.visibility = View.GONE
        } else {
            (binding.body as ContentLayoutBinding).thirdButton.visibility = View.VISIBLE
            (binding.body as ContentLayoutBinding).firstButton.visibility = View.GONE
            (binding.body as ContentLayoutBinding).secondButton.visibility = View.GONE
            (binding.body as ContentLayoutBinding).detailHeader.visibility = View.VISIBLE
            (binding.body as ContentLayoutBinding).dateText.visibility = View.VISIBLE
            (binding.body as ContentLayoutBinding).fourthButton.visibility = View.VISIBLE
        }
        (binding.body as ContentLayoutBinding).firstButton.setOnClickListener(StartButtonListener(this, 0))
        (binding.body as ContentLayoutBinding).secondButton.setOnClickListener(StartButtonListener(this, 1))
        (binding.body as ContentLayoutBinding).thirdButton.setOnClickListener(StartButtonListener(this, 2))
        (binding.body as ContentLayoutBinding).fourthButton.setOnClickListener(StartButtonListener(this, 3))
        (binding.body as ContentLayoutBinding).iconImage.setOnClickListener(StartButtonListener(this, 4))
        ((binding.body as ContentLayoutBinding).nameEdit as EditText).onFocusChangeListener =
            FocusChangeListener(0, this)
        ((binding.body as ContentLayoutBinding).nameEdit as EditText).setOnClickListener(
            StartButtonListener(
                this,
                5
            )
        )
        ((binding.body as ContentLayoutBinding).radioGroup as RadioGroup).setOnCheckedChangeListener(
            StartRadioCheckListener(this)
        )
        // Using the activity's viewModelStore means the same DeleteGoalViewModel instance is
        // returned after a configuration change.
        startViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[DeleteGoalViewModel::class.java]
        val dialogPrefs = getSharedPreferences("DWA_PREFS", 0)
        val welcomeShown: Boolean = dialogPrefs.getBoolean("DWA_WELCOME_DIALOG_SHOWN", false)
        // The flag defaults to false, so a first launch with no stored value shows the dialog.
        if (!welcomeShown) {
            showWelcomeDialog()
        }
        // clear focus of the name field
        ((binding.body as ContentLayoutBinding).nameEdit as EditText).clearFocus()
        if (goalId > 0) {
            // The observer is tied to this activity's lifecycle and receives deleteResult while
            // the activity is started. CounterLoadTask runs off the main thread, with the view
            // model, the goal ID and the value 2.
            startViewModel.deleteResult.observe(
                this,
                StartLiveDataObserver(this, 1)
            )

            BackgroundExecutor.execute(
                CounterLoadTask(
                    startViewModel,
                    goalId, 2
                )
            )
        } else {
            // Create mode preselects the first radio option and shows the current time. For
            // example, opening the screen without extras checks radioOne and fills dateText with
            // the formatted present moment.
            val startContent = binding.body as ContentLayoutBinding
            (startContent.radioGroup as RadioGroup).check((startContent.radioOne as RadioButton).id)
            val date = Calendar.getInstance().time
            (binding.body as ContentLayoutBinding).dateText.text = dateFormat.format(date)
        }
    }

    /**
     * Android calls this after onCreate, so the restored goalId does not affect the mode or
     * loading already chosen in onCreate; only later reads see it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        goalId = savedInstanceState.getInt("goalId")
    }

    /**
     * Saves goalId under the lowercase key "goalId", which is separate from the "GoalId" intent
     * extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("goalId", goalId)
    }
}
