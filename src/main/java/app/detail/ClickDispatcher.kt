package app.detail

import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.billing.ProductInfo
import app.billing.ProductParams
import app.billing.flow.FlowParams
import app.billing.flow.UpdateParams
import app.callbacks.ResultCallback
import app.counter.database.GoalQueries
import app.counter.database.ProductDetailsParamsBuilder
import app.diagnostics.MessageLog
import app.goal.tab.RecordTabFragment
import app.logging.ErrorLogger
import app.textfield.InputFieldController
import app.textfield.PasswordFieldController
import app.textfield.PopupController
import app.util.ListUtils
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
 * data must match what the action code expects, or the cast throws ClassCastException: 0 needs
 * MainActivity, 1 SplashActivity, 3 RecordTabFragment and 4 PurchaseActivity. Codes outside 0 to 6
 * toggle password visibility.
 */
class ClickDispatcher(val action: Int, val data: Any?) : View.OnClickListener {

    private fun onImportDocument() {
        val activity = data as InputFieldController
        activity.toggle()
    }

    private fun onExportFile() {
        val popup = data as PopupController
        val editText = popup.inputField ?: return
        editText.text?.clear()
        popup.refresh()
    }

    private fun onPromptUser() {
        val activity = data as PasswordFieldController
        val txtView = activity.field ?: return
        // The cursor is read before the transformation method is swapped, because the swap can
        // move it. A negative value means there is no selection to restore.
        val cursorPosition = txtView.selectionEnd

        if (activity.field?.transformationMethod is PasswordTransformationMethod) activity.field!!.transformationMethod = null
        else activity.field!!.transformationMethod = PasswordTransformationMethod.getInstance()

        if (cursorPosition >= 0) { activity.field!!.setSelection(cursorPosition) }
        activity.refresh()
    }

    override fun onClick(view: View?) {
        when (action) {
            6 -> onImportDocument()
            5 -> onExportFile()

            0 -> {
                val activity = data as MainActivity
                // When p0_2.a is true the start screen opens directly. Otherwise the goal count is
                // observed first.
                if (p0_2.a) { activity.openStartScreen() }
                else {
                    // Observes the number of goals before another one may be added
                    val appDatabase = activity.mainViewModel.repository.database as AppDatabase
                    (appDatabase.goalDao().database as AppDatabase_Impl).invalidationTracker
                        .createLiveData(arrayOf("Goal"), GoalQueries(3))
                        .observe(activity, MainBillingListener(activity, 3))
                }
            }

            4 -> {
                val activity = data as PurchaseActivity
                val skuList = activity.purchases
                if (skuList != null) {
                    // Only the first queried product is offered. An empty list throws here.
                    val productDetails = skuList[0] as ProductInfo
                    val paramsBuilder = ProductDetailsParamsBuilder(7, false)
                    paramsBuilder.productDetails = productDetails
                    if (productDetails.offerDetails() != null) {
                        val offerToken = productDetails.offerDetails()!!.offerToken
                        // The offer token is optional. Without it the builder keeps only the
                        // product details.
                        if (offerToken != null) {
                            paramsBuilder.offerToken = offerToken
                        }
                    }
                    if (paramsBuilder.productDetails == null) {
                        throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                    }
                    val productParamsList = ArrayList(ListUtils.singleton(ProductParams(paramsBuilder)))
                    val empty = productParamsList.isEmpty()
                    if (empty) {
                        throw IllegalArgumentException("Details of the products must be provided.")
                    }
                    for (productParams in productParamsList) {
                        if (productParams == null) {
                            throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                        }
                    }
                    val flowParams = FlowParams()
                    // True only when the product JSON carries a non-empty packageName.
                    flowParams.hasProductPackage = !empty &&
                        (productParamsList[0] as ProductParams).productDetails.json.optString("packageName").isNotEmpty()
                    // Both inputs are null, so hasOldPurchase is false and the exclusivity check
                    // below never throws.
                    val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
                    val noExternalTransaction = TextUtils.isEmpty(null)
                    if (hasOldPurchase && !noExternalTransaction) {
                        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                    }
                    flowParams.updateParams = UpdateParams(20)
                    flowParams.extras = ArrayList<Any?>()
                    flowParams.productParamsList = com.google.android.gms.internal.play_billing.r_2.p(productParamsList)
                    activity.billingClient!!.launchBillingFlow(activity, flowParams)!!
                } else {
                    MessageLog.record("skuDetailsList not initialized!")
                }
                // Decision time is logged whether or not the billing flow started, and -1 means
                // openedDate was never set. For example, 90 500 ms since opening logs 90 seconds,
                // because the conversion truncates.
                val startCalendar: Date = Calendar.getInstance().time
                var decisionTime: Long = -1
                if (activity.openedDate != null) {
                    decisionTime = TimeUnit.SECONDS.convert(startCalendar.time - activity.openedDate!!.time, TimeUnit.MILLISECONDS)
                }
                ErrorLogger(activity, 0).logEventDetail("ACTION_GET_PRO_OK", "Decision: $decisionTime seconds")
            }

            1 -> {
                val activity = data as SplashActivity
                // This is cleared before observing, since LiveData can hand a cached value to the
                // new observer immediately.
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

            else -> onPromptUser()
        }
    }
}
