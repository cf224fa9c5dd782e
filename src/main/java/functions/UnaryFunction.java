package functions;

import core.Function;

/**
 * One-argument function type extending Kotlin's Function1 rather than core.Function.
 */
public interface UnaryFunction extends kotlin.jvm.functions.Function1<Object, Object> {
    Object invoke(Object obj);
}
