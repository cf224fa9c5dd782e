/*
 * Answers a license dialog click on the splash screen. With licenseCheck true, it accepts the
 * cached policy when that allows access, and otherwise asks the licensing service. Both paths
 * report to the activity's delayed task. With licenseCheck false, it opens a store page.
 */
package app.detail

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import tech.torbevik.dwa.app.architecture.ui.SplashActivity

class LicenseDialogListener(
    val activity: SplashActivity,
    val licenseCheck: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (licenseCheck) {
            val checker = activity.licenseChecker!!
            val mLicenseCheckerCallback = activity.delayedTask
            // Locking the checker stops the policy read and checkAccess from interleaving with
            // other code synchronized on it.
            synchronized(checker) {
                if (checker.policy.allowAccess()) {
                    Log.i("LicenseChecker", "Using cached license response")
                    mLicenseCheckerCallback.markLicenseChecked()
                } else {
                    // The checker asks the licensing service and answers the callback.
                    checker.checkAccess(mLicenseCheckerCallback)
                }
            }
        } else {
            val checker = activity.licenseChecker!!
            // The policy's licensing URL is used when present; otherwise the store listing for
            // this package name is used.
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    checker.policy.licensingUrl
                        ?: ("https://play.google.com/store/apps/details?id=" + activity.packageName)
                )
            )
            // Setting the package limits the intent to the Play Store app.
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        }
    }
}
