package util

/** The back-callback stack: kotlin's ArrayDeque (newest last). */
typealias CallbackStack<T> = ArrayDeque<T>
