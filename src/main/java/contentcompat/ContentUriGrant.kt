package contentcompat

/** A content URI with its description and link, as an input method commits it. */
typealias ContentUriGrant = android.view.inputmethod.InputContentInfo
