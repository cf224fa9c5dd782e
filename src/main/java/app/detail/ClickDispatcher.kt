/*
 * Routes view clicks by an integer action code, casting the untyped data to the type that action
 * expects and calling into it. Codes 5 and 6 act on text field controllers, 0 checks the goal
 * count on the main screen, and 4 starts the billing purchase flow. Code 1 continues from the
 * splash screen, 3 refreshes a record tab and 2 calls into a picker. Any other code toggles
 * password visibility. If the action and data types don't match, the cast throws
 * ClassCastException when the view is clicked.
 */
package app.detail

import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.android.billingclient.api.BillingFlowParams
import app.callbacks.ResultCallback
import app.counter.database.GoalQueries
import app.counter.database.createLiveData
import logging.ErrorLogger
import app.goal.tab.RecordTabFragment
import analytics.AnalyticsLogger
import app.textfield.InputFieldController
import app.textfield.PasswordFieldController
import app.textfield.PopupController
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.material.datepicker.m_2
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * data must be of the type the chosen action casts it to; nothing is checked when the listener is
 * built.
 */
class ClickDispatcher(val action: Int, val data: Any?) : View.OnClickListener {

    private fun onToggle() {
        val activity = data as InputFieldController
        activity.toggle()
    }

    private fun onClearText() {
        val popup = data as PopupController
        // Does nothing when the popup has no field; refresh runs only after the text is cleared.
        val editText = popup.inputField ?: return
        editText.text?.clear()
        popup.refresh()
    }

    private fun onTogglePassword() {
        val activity = data as PasswordFieldController
        val editText = activity.field ?: return
        // The caret position is saved before the transformation is swapped so it can be put back
        // afterwards.
        val cursorPosition = editText.selectionEnd

        // Removes a PasswordTransformationMethod if one is set; with no method or any other
        // method, a new password mask is applied.
        if (activity.field?.transformationMethod is PasswordTransformationMethod) activity.field!!.transformationMethod = null
        else activity.field!!.transformationMethod = PasswordTransformationMethod.getInstance()

        // selectionEnd is -1 when the field has no selection, and then the caret is left where it
        // is.
        if (cursorPosition >= 0) { activity.field!!.setSelection(cursorPosition) }
        activity.refresh()
    }

    override fun onClick(view: View?) {
        when (action) {
            6 -> onToggle()
            5 -> onClearText()

            0 -> {
                val activity = data as MainActivity
                // When p0_2.a is set the start screen opens directly; otherwise
                // MainBillingListener with action 3 receives the goal count and chooses between
                // the start screen and the PRO offer.
                if (p0_2.a) { activity.openStartScreen() }
                else {
                    // Observes the number of goals before another one may be added
                    val appDatabase = activity.mainViewModel.goalRepository.database as AppDatabase
                    (appDatabase.goalDao().database as AppDatabase_Impl).invalidationTracker
                        .createLiveData(arrayOf("Goal"), GoalQueries(3))
                        .observe(activity, MainBillingListener(activity, 3))
                }
            }

            4 -> {
                val activity = data as PurchaseActivity
                val skuList = activity.prodDetailsList
                if (skuList != null) {
                    // Only the first product in the list is offered for purchase.
                    val productDetails = skuList[0]
                    val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                    // An offer token is added only when the product has one-time purchase offer
                    // details with a non-null token; otherwise the params carry only the product.
                    if (productDetails.oneTimePurchaseOfferDetails != null) {
                        val offerToken = productDetails.oneTimePurchaseOfferDetails!!.offerToken
                        if (offerToken != null) {
                            paramsBuilder.setOfferToken(offerToken)
                        }
                    }
                    val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(paramsBuilder.build())).build()
                    activity.billingClient!!.launchBillingFlow(activity, flowParams)
                } else {
                    ErrorLogger.record("skuDetailsList not initialized!")
                }
                // The analytics event is logged even when the product list was null and no flow
                // started.
                val startCalendar: Date = Calendar.getInstance().time
                // Stays -1 when the screen's open time is unknown; otherwise it holds whole
                // seconds, e.g. 90500 ms elapsed converts to 90 because TimeUnit.convert
                // truncates.
                var decisionTime: Long = -1
                if (activity.openedDate != null) {
                    decisionTime = TimeUnit.SECONDS.convert(startCalendar.time - activity.openedDate!!.time, TimeUnit.MILLISECONDS)
                }
                AnalyticsLogger(activity, 0).logEvent("ACTION_GET_PRO_OK", "Decision: $decisionTime seconds")
            }

            1 -> {
                val activity = data as SplashActivity
                // The flag is cleared before the goals observer is registered, so a callback that
                // fires on registration already sees it as false.
                activity.firstLaunch = false
                activity.splashViewModel.goals.observe(activity, ResultCallback(4, activity))
            }

            3 -> {
                val fragment = data as RecordTabFragment
                fragment.updateGoalView(false)
            }

            2 -> {
                val picker = data as m_2
                picker.g()
            }

            else -> onTogglePassword()
        }
    }
}
