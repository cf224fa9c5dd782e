/*
 * Has no storage of its own: reads and writes go to p0_2.a, so both names always agree.
 */
package com.google.android.gms.internal.play_billing

/** The app-wide PRO flag under its readable name; the value lives in [p0_2.a]. */
object ProPackStatus {
    var isBought: Boolean
        get() = p0_2.a
        set(value) {
            p0_2.a = value
        }
}
