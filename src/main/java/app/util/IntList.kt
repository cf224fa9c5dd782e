package app.util

/** The mutable set of ids that DatabaseUtil.build finishes. */
typealias IntList = LinkedHashSet<Int>
