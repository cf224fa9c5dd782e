package sqliteconnection

/** Room's connection over a SupportSQLiteDatabase. */
typealias SupportConnection = androidx.room.driver.SupportSQLiteConnection
