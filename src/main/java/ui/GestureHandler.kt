package ui

/** The listener a gesture detector reports to. */
typealias GestureHandler = android.view.GestureDetector.OnGestureListener
