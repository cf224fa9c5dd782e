package snackbars

/** Material's Snackbar. */
typealias MessageSnackbar = com.google.android.material.snackbar.Snackbar
