package errors

class ErrorMessage(
    val code: Int,
    val resId: Int,
    val tag: String?,
    val message: String
) {
    /**
     * Fills in code -1, tag "DWA" and a fixed resource id.
     */
    constructor(message: String) : this(-1, 2131689478, "DWA", message)
}
