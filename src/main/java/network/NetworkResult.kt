/*
 * Two callback contracts with the same signature: a reason, a status code, an optional throwable,
 * optional bytes and an optional string map.
 */
package network

/** Receives the result of a network request. */
interface ErrorSink {
    fun onResult(reason: String, status: Int, data: Throwable?, view: ByteArray?, action: Map<String, String?>?)
}

/** Forwards the result of a network request. */
interface NetworkResultListener {
    fun forwardError(reason: String, status: Int, data: Throwable?, view: ByteArray?, action: Map<String, String?>?)
}
