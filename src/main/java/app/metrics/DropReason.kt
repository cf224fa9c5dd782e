package app.metrics

/** Why events were dropped. */
enum class DropReason { INVALID_PAYLOD, MAX_RETRIES_REACHED }
