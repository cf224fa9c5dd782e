package com.google.android.material.floatingactionbutton

// FloatingActionButton's hide and show under the names its callers use (d = hide, f = show); the
// flag is the real class's own internal from-user argument.

fun FloatingActionButton.d(fromUser: Boolean) = hide()

fun FloatingActionButton.f(fromUser: Boolean) = show()

fun FloatingActionButton.hide(fromUser: Boolean) = hide()

fun FloatingActionButton.show(fromUser: Boolean) = show()
