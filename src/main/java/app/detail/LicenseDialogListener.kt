package app.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.vending.licensing.util.Base64DecoderException
import app.converters.DateConverter
import app.encoding.Base64Decoder
import app.licensing.LicenseChecker
import app.licensing.LicenseValidator
import tech.torbevik.dwa.app.architecture.ui.SplashActivity

/**
 * licenseCheck true retries the license check; false opens the app's store listing.
 */
class LicenseDialogListener(
    val activity: SplashActivity,
    val licenseCheck: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (licenseCheck) {
            // licenseChecker must already be set when the dialog is clicked, or !! throws
            // NullPointerException.
            val checker = activity.licenseChecker!!
            val mLicenseCheckerCallback = activity.delayedTask
            // Locking on the checker keeps the service reference and the pending queue consistent
            // while this check is set up.
            synchronized(checker) {
                // An allowing cached policy response skips the licensing service entirely.
                if (checker.policy.allowAccess()) {
                    Log.i("LicenseChecker", "Using cached license response")
                    mLicenseCheckerCallback.markLicenseChecked()
                } else {
                    // Each validator gets a fresh random nonce from the shared generator, tying
                    // the response to this request.
                    val rlp = LicenseValidator(
                        checker.policy, DateConverter(2),
                        mLicenseCheckerCallback, LicenseChecker
                            .random.nextInt(), checker.packageName, checker.versionCode
                    )
                    if (checker.service == null) {
                        Log.i("LicenseChecker", "Binding to licensing service.")
                        try {
                            val bindResult: Boolean = checker.context.bindService(
                                Intent(String(Base64Decoder.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=")))
                                    .setPackage(String(Base64Decoder.decode("Y29tLmFuZHJvaWQudmVuZGluZw=="))),
                                checker, Context.BIND_AUTO_CREATE
                            )
                            // On a successful bind the check is only queued; nothing runs it in
                            // this branch.
                            if (bindResult) checker.pendingChecks.offer(rlp)
                            else {
                                Log.e("LicenseChecker", "Could not bind to service.")
                                checker.handleServiceConnectionError(rlp)
                            }
                        } catch (e: SecurityException) {
                            // bindService throws SecurityException when binding is not permitted;
                            // message 6 is shown instead of a result.
                            mLicenseCheckerCallback.showMessage(6)
                        } catch (e: Base64DecoderException) {
                            e.printStackTrace()
                        }
                    } else {
                        // With the service already bound, the check is queued and the queue is run
                        // right away.
                        checker.pendingChecks.offer(rlp)
                        // Service already bound, process the queued checks
                        checker.runChecks()
                    }
                }
            }
        } else {
            val checker = activity.licenseChecker!!
            // Without a policy URL, the store details page for this package is used. setPackage
            // limits the intent to the store app, so startActivity throws
            // ActivityNotFoundException if it is absent.
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    checker.policy.licensingUrl
                        ?: ("https://play.google.com/store/apps/details?id=" + activity.packageName)
                )
            )
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        }
    }
}
