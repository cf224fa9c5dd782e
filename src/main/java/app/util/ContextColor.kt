package app.util

/** androidx ContextCompat under the name the theme list uses. */
typealias ContextColor = androidx.core.content.ContextCompat
