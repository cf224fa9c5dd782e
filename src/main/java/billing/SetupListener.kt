/*
 * Adapts Play Billing's connection listener so that implementers write onServiceDisconnected,
 * while the library's callback forwards to it. onBillingSetupFinished must still be implemented.
 * The aliases below all name the same types.
 */
package billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * The billing connection listener of the purchase and detail screens (app.dispatch.Dispatcher kind 24,
 * app.dispatch.MultiTypeHolder kind 15): Play Billing's BillingClientStateListener, whose lost
 * connection these classes handle as onServiceDisconnected.
 */
interface SetupListener : BillingClientStateListener {
    fun onServiceDisconnected()

    /**
     * An implementer that overrides this method instead bypasses onServiceDisconnected entirely.
     */
    override fun onBillingServiceDisconnected() = onServiceDisconnected()
}

typealias BillingSetupListener = SetupListener

/** The result of a billing call, under the names its users give it. */
typealias ConnectionResult = BillingResult
typealias SetupResult = BillingResult
typealias BillingOutcome = BillingResult
