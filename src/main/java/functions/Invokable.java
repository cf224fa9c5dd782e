package functions;

import kotlin.jvm.functions.Function0;

/**
 * Task of no argument with an untyped result; a Kotlin () -> Any?.
 */
public interface Invokable extends Function0<Object> {
}
