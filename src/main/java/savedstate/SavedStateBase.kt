package savedstate

/** A view's saved state that keeps its parent's state (the library class under its shrunk name). */
typealias SavedStateBase = android.view.AbsSavedState
