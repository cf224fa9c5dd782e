package engine

/** The compiled statement StatementAdapter wraps (androidx.sqlite's SupportSQLiteStatement). */
typealias SqliteStatement = androidx.sqlite.db.SupportSQLiteStatement
