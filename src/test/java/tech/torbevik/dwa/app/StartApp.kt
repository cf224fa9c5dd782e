/*
 * A hand-run Robolectric test that launches the app as the launcher would and prints what each
 * screen shows. Its companion also holds helpers the other test classes import. settle runs the
 * background executor and the main looper in rounds until a condition holds. launchFromLauncher
 * resolves the launcher intent, runs the splash's delay and builds whatever screen it opens.
 * forgetStartedActivities empties Robolectric's shared started-activity queue. describe walks a
 * window's views into text.
 */
package tech.torbevik.dwa.app

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import executors.BackgroundExecutor
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.dwa.app.architecture.ui.StartActivity
import java.time.Duration

/**
 * Starts the app as a launcher tap does: the MAIN/LAUNCHER activity the manifest declares, followed to the
 * first real screen, which is printed (activity, title, visible texts, list rows, an open dialog). On a fresh
 * install that is the new-goal screen; the runner then starts a goal there (Start) and taps the launcher again,
 * which shows the main list. Run: `mvn -o -q test -Dtest=StartApp` (not part of the normal test run).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val first = launchFromLauncher()
        println(describe("Launcher tap (fresh install)", first))
        // The second launch only makes sense if the first reached the new-goal screen, where
        // thirdButton creates the goal.
        if (first is StartActivity) {
            first.binding.content.thirdButton.performClick()
            // The result is ignored: the run goes on and prints whatever the second launch shows.
            settle { first.isFinishing }
            println("== Start tapped on the new-goal screen: a goal was created\n")
            println(describe("Launcher tap (one goal)", launchFromLauncher()))
        }
    }

    companion object {
        /** Runs the main looper (and the background thread) until [done] holds; false after [timeoutMs]. */
        fun settle(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
            // Each round waits for an empty task queued behind earlier background work, runs the
            // main looper, tests the condition and sleeps 10 ms. With the default 5000 ms that is
            // at most a few hundred rounds, and settle(100) { false } is just a wait of about 100
            // ms.
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                BackgroundExecutor.executor.submit {}.get()
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(10)
            }
            return false
        }

        /** Starts the manifest's launcher activity and follows it (the splash) to the screen it opens. */
        fun launchFromLauncher(): Activity {
            val app = RuntimeEnvironment.getApplication()
            forgetStartedActivities()
            // The package manager resolves the manifest's MAIN/LAUNCHER entry, which is null if
            // there is none.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch)
            val splash = Robolectric.buildActivity(activityClass(launch!!), launch).setup().get()
            // Moves the main looper's clock on by 1.6 s, so work the splash posted with a delay
            // inside that span runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
            var next: Intent? = null
            // The started intent is read from the splash's own shadow and kept in next as a side
            // effect of the condition.
            settle { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
            assertNotNull("the launcher activity opened nothing", next)
            val screen = Robolectric.buildActivity(activityClass(next!!), next).setup().get()
            // A condition that never holds turns settle into a one-second wait, so the new
            // screen's background loads can reach its views.
            settle(1000) { false }
            return screen
        }

        /** Drops the record of activities started so far (Robolectric keeps one app-wide queue). */
        fun forgetStartedActivities() {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // nextStartedActivity removes one intent per call and returns null when the queue is
            // empty.
            while (app.nextStartedActivity != null) continue
        }

        @Suppress("UNCHECKED_CAST")
        private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<Activity>

        /** What the screen shows: activity, title, texts outside lists, list rows and an open dialog's texts. */
        fun describe(label: String, activity: Activity): String {
            val out = StringBuilder("== $label\n")
            out.append("Activity: ${activity.javaClass.name}\n")
            // An action-bar title is preferred, and the activity's own title is used when there is
            // no support action bar.
            val title = (activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title
            out.append("Title:    ${title.toString().trim()}\n")
            out.append("Texts:    ${texts(activity.window.decorView).joinToString(" | ")}\n")
            rows(activity.window.decorView).forEachIndexed { i, row -> out.append("Row ${i + 1}:    $row\n") }
            // Only showing dialogs whose context unwraps to this activity are printed, so dialogs
            // left by other screens are skipped.
            for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing && ownerOf(it) === activity }) {
                out.append("Dialog:   ${texts(dialog.window!!.decorView).joinToString(" | ")}\n")
            }
            return out.toString()
        }

        private fun ownerOf(dialog: Dialog): Activity? {
            var context = dialog.context
            // A dialog's context is usually a wrapper around the activity, so wrappers are peeled
            // off until an Activity or a non-wrapper is reached.
            while (context !is Activity && context is ContextWrapper) context = context.baseContext
            return context as? Activity
        }

        private fun texts(view: View): List<String> = when {
            // RecyclerViews are left out here because rows prints them one line per row, which
            // keeps their text from appearing twice.
            !view.isShown || view is RecyclerView -> emptyList()
            view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun rows(view: View): List<String> = when {
            !view.isShown -> emptyList()
            // Each laid-out child of the list becomes one line, made from the texts of its
            // children joined with " | ".
            view is RecyclerView -> (0 until view.childCount).map { i ->
                val row = view.getChildAt(i)
                (if (row is ViewGroup) (0 until row.childCount).flatMap { texts(row.getChildAt(it)) } else texts(row))
                    .joinToString(" | ")
            }
            view is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
