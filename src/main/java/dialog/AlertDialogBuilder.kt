package dialog

/** The framework dialog builder; callers keep its create()/show() results as android.app.AlertDialog. */
typealias AlertDialogBuilder = android.app.AlertDialog.Builder
