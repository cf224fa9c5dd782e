/*
 * Declares interfaces only, with the service's prefs, logger, recorder and controller nested
 * inside it.
 */
package common

import android.os.Bundle

/**
 * The Firebase Analytics session roles of app.dispatch.Dispatcher (session start on foreground and on
 * activity, debug logging check), declared as their lines use them. Nothing in the app builds them.
 */
interface SessionTracker {
    val service: AnalyticsService

    fun checkThread()

    fun checkState()
}

interface AnalyticsService {
    val prefs: Prefs
    val log: Logger
    val recorder: Recorder

    fun isEnabled(): Boolean

    fun controller(): Controller

    interface Prefs {
        val pendingSession: Setting<Boolean>
        val lastActivity: Setting<Long>
        val sessionId: Setting<Long>
        val referrer: Setting<String?>

        fun hasTimedOut(timestamp: Long): Boolean
    }

    interface Setting<T> {
        fun get(): T

        fun set(value: T)
    }

    interface Logger {
        val debug: Channel

        fun getLogTag(): String
    }

    interface Channel {
        fun log(message: String)

        fun logValue(value: Long, message: String)
    }

    interface Recorder {
        /**
         * The two methods order their parameters differently: recordProperty takes the timestamp
         * first and recordEvent takes it last.
         */
        fun recordProperty(timestamp: Long, value: Long?, origin: String, name: String)

        fun recordEvent(origin: String, name: String, params: Bundle, timestamp: Long)
    }

    interface Controller {
        fun refresh()
    }

    companion object {
        /**
         * The checks throw IllegalStateException for null and return normally otherwise; nothing
         * else is checked.
         */
        fun checkPrefs(prefs: Prefs?) {
            checkNotNull(prefs)
        }

        fun checkLog(log: Logger?) {
            checkNotNull(log)
        }

        fun checkRecorder(recorder: Recorder?) {
            checkNotNull(recorder)
        }
    }
}
