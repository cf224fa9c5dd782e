package app.callback

/** The open helper's create/upgrade callback (androidx.sqlite's SupportSQLiteOpenHelper.Callback). */
typealias OpenHelperCallback = androidx.sqlite.db.SupportSQLiteOpenHelper.Callback
