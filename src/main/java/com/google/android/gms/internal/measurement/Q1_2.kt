package com.google.android.gms.internal.measurement

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** The app's own statics that the shrinker merged into this class. */
@Suppress("ClassName")
object Q1_2 {
    /** Runs one SQL statement that returns no rows. */
    @JvmStatic
    fun h(connection: SQLiteConnection, sql: String) = connection.execSQL(sql)
}
