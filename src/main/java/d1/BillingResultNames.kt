/*
 * Extension getters read a BillingResult's code and message under short names.
 */
package d1

/** BillingResult's members under their shrunk names: a = response code, c = debug message. */
val f_2.a: Int get() = responseCode

val f_2.c: String? get() = debugMessage
