/*
 * Function type taking two arguments and returning an Object result.
 */
package functions;

import core.Function;

public interface BinaryFunction extends Function {
    Object invoke(Object obj, Object obj2);
}
