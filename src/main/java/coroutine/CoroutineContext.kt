package coroutine

/** Kotlin's coroutine context types under the names this package uses. */
typealias CoroutineContext = kotlin.coroutines.CoroutineContext
typealias SessionEvent = kotlin.coroutines.CoroutineContext.Element
typealias CoroutineKey<E> = kotlin.coroutines.CoroutineContext.Key<E>
