/*
 * Looks up Throwable's addSuppressed(Throwable) and getSuppressed methods by reflection once,
 * leaving each null when the runtime lacks it.
 */
package app.reflect

abstract class ThrowableCompat {
    companion object {
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods.find {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
        val getSuppressedMethod = Throwable::class.java.methods.find {
            it.name == "getSuppressed"
        }
    }
}
