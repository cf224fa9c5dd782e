package com.google.android.gms.internal.measurement

import androidx.sqlite.execSQL

/** androidx.sqlite's execSQL under the shrunk name AppDatabaseSchemaDelegate calls it by. */
@Suppress("ClassName")
object Q1_2 {
    /** Runs one SQL statement on the connection. */
    @JvmStatic
    fun h(connection: androidx.sqlite.SQLiteConnection, sql: String) = connection.execSQL(sql)
}
