/*
 * Runs one of twelve numbered operations, chosen by the constructor's mode, when the object is
 * invoked as a no-argument function. Mode 0 seeds three Room tables with fixed rows, and only
 * fills a table when a read-only query on it returns an Int of zero or less. Every other mode
 * writes one boolean flag into the private "DWA_PREFS" preferences. The enable modes then call
 * updateWidgets, while the disable and mark modes only write the flag.
 */
package app.database

import android.content.Context
import androidx.core.content.edit
import androidx.room.util.performBlocking
import app.dao.InsertListQuery
import app.counter.database.GoalQueries
import tech.torbevik.dwa.app.architecture.model.room.entities.GoalType
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import tech.torbevik.dwa.app.architecture.model.room.entities.NotificationType
import app.widget.updateWidgets
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase

/**
 * Runs one of several startup and widget tasks, chosen by mode.
 */
class StartupTask(
    private val context: Context,
    private val mode: Int
) : () -> Any? {

    /**
     * Every branch ends in Unit, so callers always get Unit back; the Any? return type only
     * satisfies the () -> Any? supertype.
     */
    override fun invoke(): Any? {
        // Mode constants for the different operations:
        // 0: Database seeding
        // 1: Disable widget 1
        // 2: Enable widget 1
        // 3: Disable widget 2
        // 4: Enable widget 2
        // 5: Mark widget 2 enabled
        // 6: Enable widget 3
        // 7: Disable widget 3
        // 8: Mark widget 1 enabled
        // 9: Enable widget 4
        // 10: Disable widget 4
        // 11: Mark widget 4 enabled
        return when (mode) {
            0 -> { // Database seeding
                // The instance is force-unwrapped, so a null database throws a
                // NullPointerException here before any table is checked or seeded.
                val db = AppDatabase.getInstance(context)!!

                // Seed notification types
                if ((performBlocking(db.notificationTypeDao().database, true, false, GoalQueries(8)) as Int) <= 0) {
                    // The check above runs read-only and outside a transaction, and this insert is
                    // a separate call. Rerunning mode 0 leaves a table alone once its check
                    // returns more than zero.
                    val notificationTypeDao = db.notificationTypeDao()
                    // Room's performBlocking runs this insert as a writable call inside a
                    // transaction, so the four rows with ids 1, 3, 4 and 5 are written together or
                    // not at all.
                    performBlocking(
                        notificationTypeDao.database, false, true,
                        InsertListQuery(
                            notificationTypeDao, 2,
                            listOf(
                                NotificationType(1, "Generic notification"),
                                NotificationType(3, "Progress notification"),
                                NotificationType(4, "Tip notification"),
                                NotificationType(5, "Advice notification")
                            )
                        )
                    )
                }

                // Seed game levels
                if ((performBlocking(db.gameLevelDao().database, true, false, GoalQueries(2)) as Int) <= 0) {
                    val gameLevelDao = db.gameLevelDao()
                    // There are eleven levels, and both integer fields rise down the list:
                    // "Trained" carries 4 and 7, and "Specialist" carries 10 and 182.
                    performBlocking(
                        gameLevelDao.database, false, true,
                        InsertListQuery(
                            gameLevelDao, 0,
                            listOf(
                                GameLevel("Newbie", 1, 0),
                                GameLevel("Apprentice", 2, 1),
                                GameLevel("Initiated", 3, 3),
                                GameLevel("Trained", 4, 7),
                                GameLevel("Able", 5, 14),
                                GameLevel("Competent", 6, 21),
                                GameLevel("Adept", 7, 30),
                                GameLevel("Experienced", 8, 60),
                                GameLevel("Proficient", 9, 90),
                                GameLevel("Specialist", 10, 182),
                                GameLevel("Inspiring", 11, 365)
                            )
                        )
                    )
                }

                // Seed focus items
                if ((performBlocking(db.focusItemDao().database, true, false, GoalQueries(7)) as Int) <= 0) {
                    val focusItemDao = db.focusItemDao()
                    // The focus-item DAO receives GoalType rows with explicit ids 1 and 2,
                    // inserted in one transaction like the tables above.
                    performBlocking(
                        focusItemDao.database, false, true,
                        InsertListQuery(
                            focusItemDao, 1,
                            listOf(
                                GoalType(1, "Avoid something"),
                                GoalType(2, "Follow up something")
                            )
                        )
                    )
                }

                // Mode 0 returns Unit after all three checks, whether or not any table was filled.
                Unit
            }

            1 -> { // Disable widget 1
                // commit = true writes synchronously, so the flag is stored by the time invoke
                // returns. The disable modes 1, 3, 7 and 10 never refresh widgets.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_ENABLED", false) }
                Unit
            }

            2 -> { // Enable widget 1
                // Enable modes 2, 4, 6 and 9 commit the flag before calling updateWidgets, so the
                // write has finished when the refresh starts.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_ENABLED", true) }
                context.updateWidgets(true)
                Unit
            }

            3 -> { // Disable widget 2
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_2_ENABLED", false) }
                Unit
            }

            4 -> { // Enable widget 2
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_2_ENABLED", true) }
                context.updateWidgets(true)
                Unit
            }

            5 -> { // Mark widget 2 enabled
                // Mode 5 stores the same value as mode 4 but skips updateWidgets.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_2_ENABLED", true) }
                Unit
            }

            6 -> { // Enable widget 3
                // Mode 6 sets the key that mode 7 clears, and only mode 6 refreshes.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_3_ENABLED", true) }
                context.updateWidgets(true)
                Unit
            }

            7 -> { // Disable widget 3
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_3_ENABLED", false) }
                Unit
            }

            8 -> { // Mark widget 1 enabled
                // Mode 8 gives the same result as the else branch, setting WIDGET_ENABLED to true
                // without a refresh.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_ENABLED", true) }
                Unit
            }

            9 -> { // Enable widget 4
                // Mode 9 is the only mode that both sets WIDGET_4_ENABLED and refreshes widgets.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_4_ENABLED", true) }
                context.updateWidgets(true)
                Unit
            }

            10 -> { // Disable widget 4
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_4_ENABLED", false) }
                Unit
            }

            11 -> { // Mark widget 4 enabled
                // Mode 11 stores the same value as mode 9 but skips updateWidgets.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_4_ENABLED", true) }
                Unit
            }

            else -> { // Default: mark widget 1 enabled
                // Any mode outside 0 to 11, negatives included, lands here and sets WIDGET_ENABLED
                // to true. For example, a mode of 12 or -1 acts exactly like mode 8.
                context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit(commit = true) { putBoolean("WIDGET_ENABLED", true) }
                Unit
            }
        }
    }
}
