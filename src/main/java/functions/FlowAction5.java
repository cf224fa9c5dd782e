/*
 * Marker type extending core.Function that declares no methods itself.
 */
package functions;

import core.Function;

public interface FlowAction5 extends Function {
}
