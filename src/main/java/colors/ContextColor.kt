package colors

/** `getColor(context, id)` of androidx.core's ContextCompat. */
typealias ContextColor = androidx.core.content.ContextCompat
