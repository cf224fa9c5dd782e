package com.google.android.gms.internal.measurement

import androidx.sqlite.execSQL

/** The app's own statics that the shrinker merged into this class. */
@Suppress("ClassName")
object Q1_2 {
    /** Runs one SQL statement on the connection. */
    @JvmStatic
    fun h(connection: androidx.sqlite.SQLiteConnection, sql: String) = connection.execSQL(sql)
}
