package app.util

/** A value created on first use (Kotlin's lazy). */
fun <T> LazyHolder(initializer: () -> T): Lazy<T> = lazy(initializer)
