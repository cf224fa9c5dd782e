/*
 * A single abstract method, g, that takes no arguments and returns nothing; implementers define
 * it.
 */
package com.google.android.material.datepicker

/** The date picker handler ClickDispatcher's kind 2 names (a material internal; nothing in the app builds that kind). */
interface m_2 {
    fun g()
}
