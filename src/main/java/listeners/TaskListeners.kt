/*
 * Three single-method callbacks a task notifies separately: success with its result, failure with
 * the exception, or cancellation.
 */
package listeners

/** Told when a task succeeds. */
interface SuccessListener {
    fun onSuccess(result: Any?)
}

/** Told when a task fails. */
interface FailureListener {
    fun onFailure(ex: Exception)
}

/** Told when a task is cancelled. */
interface CancelListener {
    fun onCanceled()
}
