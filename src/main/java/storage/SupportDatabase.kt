package storage

/** The database StatementAdapter compiles and runs its statements on (androidx.sqlite's SupportSQLiteDatabase). */
typealias SupportDatabase = androidx.sqlite.db.SupportSQLiteDatabase
