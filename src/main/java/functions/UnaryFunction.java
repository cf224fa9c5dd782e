package functions;

import core.Function;

/**
 * Function of one argument; argument and result are untyped Object.
 */
public interface UnaryFunction extends Function {
    Object invoke(Object obj);
}
