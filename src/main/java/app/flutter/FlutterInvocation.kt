/*
 * Wraps work as no-argument functions. The outer class forwards a database request, with its id,
 * activity and channel result, to CustomFlutterActivity.handleDatabaseRequest. The nested task
 * edits the goal held in a view model's live value, writes it through the goal DAO and publishes
 * it again.
 */
package app.flutter

import app.goal.actions.DatabaseProvider
import enums.Category
import app.viewmodel.DeleteGoalViewModel
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import io.flutter.plugin.common.MethodChannel
import tech.torbevik.dwa.app.architecture.ui.flutter.CustomFlutterActivity

class FlutterInvocation(
    private val db: DatabaseProvider,
    private val fetchId: Int,
    private val context: CustomFlutterActivity,
    private val result: MethodChannel.Result
) :
    () -> Unit {
    class UpdateGoalTask(
        private val goalResetter: DeleteGoalViewModel,
        private val title: String,
        private val category: Category,
        private val days: Int
    ) : () -> Unit {
        override operator fun invoke() {
            // deleteResult must already hold a Goal: null throws NullPointerException, and any
            // other type throws ClassCastException.
            val toEdit = goalResetter.deleteResult.value!! as Goal
            toEdit.title = title
            toEdit.goalTypeId = category.id
            toEdit.order = days

            goalResetter.goalResetter.database.goalDao().update(toEdit)
            // postValue hands the value to the main thread, so this task can run on a worker
            // thread.
            goalResetter.deleteResult.postValue(toEdit)
            return
        }
    }

    override operator fun invoke() =
        CustomFlutterActivity.handleDatabaseRequest(db, fetchId, context, result)
}
