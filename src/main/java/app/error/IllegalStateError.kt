package app.error

/** An illegal state, told apart by [code]. */
class IllegalStateError(val code: Int) : IllegalStateException()
