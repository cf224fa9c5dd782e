/*
 * A failed check throws a NullPointerException showing the pair, for example null value in entry:
 * k=null.
 */
package helpers

/** Checks a map entry before it is stored. */
object LocaleHolder {
    /** Neither the key nor the value may be null. */
    @JvmStatic
    fun checkEntry(key: Any?, value: Any?) {
        // When both are null, the key is reported.
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }
}
