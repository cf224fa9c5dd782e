package callbacks

/** Receives whether the PRO pack is owned (true) or not (false). */
typealias ProPackStatusCallback = (Boolean) -> Unit
