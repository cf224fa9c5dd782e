/*
 * Marker type extending core.Function, adding no methods to it.
 */
package functions;

import core.Function;

public interface FlowAction2 extends Function {
}
