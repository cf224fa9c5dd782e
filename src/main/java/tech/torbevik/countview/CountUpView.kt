/*
 * A text view that formats elapsed time as days plus clock fields and refreshes it from a
 * main-thread handler. setBeginTime stores the start, draws once and creates the ticker, which
 * runs only while the view is attached; attaching and detaching start and stop it. showElapsed
 * writes a given value, and with freeze it drops the ticker, so a later attach does not restart
 * it. One flag shared by every instance can suppress redraws without stopping the ticks.
 */
package tech.torbevik.countview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * Shows the time elapsed since a begin time ("3d 04:05:06") and ticks once a second while it is
 * attached and [updateCounter] is true. [showElapsed] with freeze = true shows a fixed value and stops
 * the ticking.
 */
class CountUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /** App-wide switch: while false, no counter redraws (screens turn it off under dialogs and when they leave). */
        @JvmStatic
        var updateCounter: Boolean = true

        /**
         * A second name for updateCounter; reading or writing either one touches the same flag.
         */
        @JvmStatic
        var _updateCounter: Boolean
            get() = updateCounter
            set(value) {
                updateCounter = value
            }

        private const val TICK_MILLIS = 1000L
    }

    /** Begin time in epoch milliseconds; -1 until set. */
    var beginTime: Long = -1L
        private set

    /** The once-a-second ticker; null while the view shows a frozen value. */
    var timer: Timer? = null

    inner class Timer : Runnable {
        private val handler = Handler(Looper.getMainLooper())
        private var running = false

        fun startTimer() {
            // Without this guard, a second start would post a duplicate callback and the view
            // would tick twice a second.
            if (running) return
            running = true
            handler.post(this)
        }

        fun stopTimer() {
            running = false
            // Clearing running as well as the queued callback means a run that still fires returns
            // without reposting.
            handler.removeCallbacks(this)
        }

        override fun run() {
            if (!running) return
            // While the switch is off or no begin time is set, the text stays put but the loop
            // keeps rescheduling, so redraws resume within a second of switching back.
            if (updateCounter && beginTime >= 0) {
                text = format(System.currentTimeMillis() - beginTime)
            }
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    /** Counts up from [beginMillis] (epoch milliseconds). */
    fun setBeginTime(beginMillis: Long) {
        beginTime = beginMillis
        text = format(System.currentTimeMillis() - beginMillis)
        // Reuses an existing ticker, so calling this again only changes the begin time. When the
        // view is not attached, onAttachedToWindow starts the ticker later.
        val ticker = timer ?: Timer().also { timer = it }
        if (isAttachedToWindow) ticker.startTimer()
    }

    fun countFrom(beginMillis: Long) = setBeginTime(beginMillis)

    /** Shows [elapsedMillis]; with [freeze] the value stays fixed (the ticker is stopped and dropped). */
    fun showElapsed(elapsedMillis: Long, freeze: Boolean) {
        // Without freeze, an existing ticker keeps running and overwrites this value on its next
        // tick.
        if (freeze) {
            timer?.stopTimer()
            timer = null
        }
        text = format(elapsedMillis)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        timer?.startTimer()
    }

    override fun onDetachedFromWindow() {
        timer?.stopTimer()
        super.onDetachedFromWindow()
    }

    private fun format(elapsedMillis: Long): String {
        // A negative elapsed time shows as zero. For 93,906,000 ms there are 93,906 s: 1 day,
        // 93906/3600=26 hours, 26%24=2, 5 minutes and 6 seconds, shown as 1d 02:05:06. The days
        // field has no upper bound.
        val seconds = maxOf(0L, elapsedMillis) / 1000L
        val days = seconds / 86400L
        return String.format(
            Locale.ROOT, "%dd %02d:%02d:%02d",
            days, (seconds / 3600L) % 24L, (seconds / 60L) % 60L, seconds % 60L
        )
    }
}
