package windowinfo

/** Receives each window layout info value. */
typealias LayoutInfoConsumer = (Any) -> Unit
