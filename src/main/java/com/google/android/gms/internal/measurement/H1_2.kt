package com.google.android.gms.internal.measurement

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

/** The app's own statics that the shrinker merged into this class. */
@Suppress("ClassName")
object H1_2 {
    /** The index of the named result column (Room's column lookup). */
    @JvmStatic
    fun m(statement: SQLiteStatement, name: String): Int = getColumnIndexOrThrow(statement, name)
}
