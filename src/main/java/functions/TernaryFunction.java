package functions;

import core.Function;

/**
 * Function type taking three arguments and returning an Object result.
 */
public interface TernaryFunction extends Function {
    Object invoke(Object obj, Object obj2, Object obj3);
}
