package notifications

/** The named thread whose context class loader NotificationHelper.getDynamiteClassLoader hands out. */
class DynamiteLoaderThread(group: ThreadGroup, name: String) : Thread(group, name)
