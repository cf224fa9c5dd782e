package errors

import tech.torbevik.dwa.app.R

class ErrorMessage(
    val code: Int,
    val resId: Int,
    val tag: String?,
    val message: String
) {
    /**
     * Fills in code -1, tag "DWA" and the toolbar launcher icon.
     */
    constructor(message: String) : this(-1, R.mipmap.ic_launcher_toolbar, "DWA", message)
}
