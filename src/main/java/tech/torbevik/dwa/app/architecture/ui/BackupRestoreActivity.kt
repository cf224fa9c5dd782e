/*
 * Lets the user back up or restore data, with a zip file picker feeding a background restore whose
 * result returns through LiveData. The button clicks go to BackupRestoreClickListener with codes 0
 * and 1. A granted request 456 opens the picker, and its result on request 123 runs ActionTask on
 * BackgroundExecutor with the view model, the chosen Uri and a fresh MutableLiveData that
 * BackupRestoreObserver watches. setLoading swaps the buttons for a progress bar while this runs.
 * onResume shows a non-cancelable unlock dialog while p0_2.a is false and dismisses it once it is
 * true.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.base.ThemedActivity
import com.google.android.gms.internal.play_billing.p0_2
import executors.BackgroundExecutor
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.databinding.ActivityBackupRestoreBinding
import app.detail.BackupPurchaseListener
import app.detail.BackupRestoreClickListener
import app.detail.BackupRestoreObserver
import app.viewmodel.BackupViewModel
import app.viewmodel.ActionTask
import helpers.get

class BackupRestoreActivity : ThemedActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned in onCreate and used by onActivityResult, so it must be initialised before any
     * restore starts.
     */
    lateinit var backupRestoreViewModel: BackupViewModel

    lateinit var binding: ActivityBackupRestoreBinding
    /**
     * Kept so that onResume can avoid stacking a second dialog and can dismiss the current one.
     */
    var dialog: AlertDialog? = null

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Request code 123 here must match the check in onActivityResult, and the zip MIME type asks
     * the chooser for archives.
     */
    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/zip"
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.choose_backup_file)),
            123
        )
    }

    /**
     * The progress bar and the two buttons are kept in opposite states, so hiding the buttons
     * stops a second tap while an operation is running.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.content.progressBar.visibility = View.VISIBLE
            binding.content.backupButton.visibility = View.GONE
            binding.content.restoreButton.visibility = View.GONE
        } else {
            binding.content.progressBar.visibility = View.GONE
            binding.content.backupButton.visibility = View.VISIBLE
            binding.content.restoreButton.visibility = View.VISIBLE
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, dataIntent)
        // Cancelled results and other request codes are ignored. A missing intent, Uri or path
        // only logs, and the buttons stay visible.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            if (dataIntent == null) {
                Log.d(BackupRestoreActivity::class.java.simpleName, "No file chosen.")
            } else {
                val uri = dataIntent.data
                val filePath = uri?.path
                if (uri == null || filePath == null) {
                    Log.d(BackupRestoreActivity::class.java.simpleName, "No data on file chosen.")
                } else {
                    Log.d(BackupRestoreActivity::class.java.simpleName, "Chosen file for DB restoration = $filePath")
                    setLoading(true)
                    // A new LiveData is made for each restore and handed to the task. It is
                    // observed with this activity as lifecycle owner, so the observer is tied to
                    // the activity's lifecycle.
                    val liveResult = MutableLiveData<Boolean>()
                    BackgroundExecutor.execute(ActionTask(backupRestoreViewModel, uri, liveResult))
                    liveResult.observe(this, BackupRestoreObserver(this, 0))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBackupRestoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger(this, 0).logEvent(
            "OPENED_BK_Restore",
            getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getString("USER_NAME", "Unknown")!!
        )

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        binding.toolbar.title = "  " + binding.toolbar.title

        binding.content.backupButton.setOnClickListener(BackupRestoreClickListener(this, 0))
        binding.content.restoreButton.setOnClickListener(BackupRestoreClickListener(this, 1))

        // Obtained through the activity's ViewModelStore, so the same instance survives
        // configuration changes.
        backupRestoreViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[BackupViewModel::class]
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 456 is handled. The picker opens when the first result is granted, and an
        // empty result array counts as denied.
        if (requestCode == 456) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(BackupRestoreActivity::class.java.simpleName, "Permission WRITE_EXTERNAL_STORAGE has been granted by user")
                openFilePicker()
            } else {
                Log.i(BackupRestoreActivity::class.java.simpleName, "Permission WRITE_EXTERNAL_STORAGE has been denied by user")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (p0_2.a) {
            dialog?.dismiss()
        } else if (dialog == null || !dialog!!.isShowing) {
            dialog = AlertDialog.Builder(this, 0).setTitle(" ${getString(R.string.unlock)}")
                .setCancelable(false)
                .setMessage(getString(R.string.unlimited_library_message))
                .setIcon(R.drawable.info_icon)
                .setPositiveButton(R.string.ok, BackupPurchaseListener(this, 0))
                .setNegativeButton(R.string.cancel, BackupPurchaseListener(this, 1))
                .show()
        }
    }
}
