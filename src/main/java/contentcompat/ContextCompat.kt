package contentcompat

/** androidx.core ContextCompat (checkSelfPermission, getColor, ...). */
typealias ContextCompat = androidx.core.content.ContextCompat

typealias ContextColor = androidx.core.content.ContextCompat
