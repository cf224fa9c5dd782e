package tech.torbevik.dwa.app.architecture.ui

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/** The screen's action bar (the toolbar set as support action bar), under the names StartActivity uses. */
val AppCompatActivity.actionBarHolder: ActionBar? get() = supportActionBar

fun ActionBar.setHomeUpEnabled(enabled: Boolean) = setDisplayHomeAsUpEnabled(enabled)

fun ActionBar.showNavigation() = show()

/** ActionBar's short names: A = show, B = setIcon, z = setDisplayHomeAsUpEnabled. */
fun ActionBar.A() = show()

fun ActionBar.B(resId: Int) = setIcon(resId)

fun ActionBar.z(showHomeAsUp: Boolean) = setDisplayHomeAsUpEnabled(showHomeAsUp)
