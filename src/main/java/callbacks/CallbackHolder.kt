package callbacks

/** Holds the target that CounterActionTask's other kinds hand their goal id and value to. */
class CallbackHolder(@JvmField val delegate: Any?)
