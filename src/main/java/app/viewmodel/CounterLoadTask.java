/*
 * Reads one row from the database for one of several view models and posts it to that view model's
 * LiveData; variant picks both the expected view model type and the query. Variants 0 and 1 and
 * the default look up a goal's counter through counterDao().getByGoalId, while variant 2 posts the
 * goal itself from goalDao().getGoal. The source is cast to the type its variant expects, so a
 * mismatched pair fails with ClassCastException only when invoke runs. Results go out through
 * postValue, which may be called from any thread.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.gamelevel.LevelViewModel;

import functions.Invokable;

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase;

import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;

import kotlin.Unit;

public final class CounterLoadTask implements Invokable {
    // Selects which view model is served by this task.
    public final int variant;
    public final androidx.lifecycle.ViewModel source;
    public final int goalId;

    public CounterLoadTask(androidx.lifecycle.ViewModel source, int goalId, int variant) {
        this.variant = variant;
        this.source = source;
        this.goalId = goalId;
    }

    @Override
    public final Object invoke() {
        int i;
        switch (this.variant) {
            case 0:
                DetailViewModel detailViewModel = (DetailViewModel) this.source;
                MutableLiveData<Object> goalState = detailViewModel.goalState;
                AppDatabase appDatabase = (AppDatabase) detailViewModel.goalRepository.database;
                int i2 = this.goalId;
                // A non-positive id means the current goal.
                if (i2 <= 0) {
                    Goal current = appDatabase.goalDao().getCurrent();
                    if (current != null) {
                        i = current.id;
                    } else {
                        // With no current goal the id falls back to 0, and the query still runs:
                        // for example, goalId -1 with no current goal queries getByGoalId(0)
                        // rather than posting null directly.
                        i = 0;
                    }
                } else {
                    i = i2;
                }
                goalState.postValue(appDatabase.counterDao().getByGoalId(i));
                break;
            case 1:
                ResetGoalViewModel resetGoalViewModel = (ResetGoalViewModel) this.source;
                MutableLiveData<Object> resetResult = resetGoalViewModel.resetResult;
                AppDatabase appDatabase2 = (AppDatabase) resetGoalViewModel.goalRepository.database;
                int i3 = this.goalId;
                if (i3 <= 0) {
                    Goal current2 = appDatabase2.goalDao().getCurrent();
                    if (current2 != null) {
                        i = current2.id;
                    } else {
                        i = 0;
                    }
                } else {
                    i = i3;
                }
                resetResult.postValue(appDatabase2.counterDao().getByGoalId(i));
                break;
            case 2:
                DeleteGoalViewModel deleteGoalViewModel = (DeleteGoalViewModel) this.source;
                // Unlike the other variants, goalId is passed through as given, so a non-positive
                // id is not replaced by the current goal's id.
                deleteGoalViewModel.deleteResult.postValue(deleteGoalViewModel.goalResetter.database.goalDao().getGoal(this.goalId));
                break;
            default:
                LevelViewModel levelViewModel = (LevelViewModel) this.source;
                MutableLiveData<Object> levelResult = levelViewModel.result;
                AppDatabase appDatabase3 = levelViewModel.goalResetter.database;
                int i4 = this.goalId;
                if (i4 <= 0) {
                    Goal current3 = appDatabase3.goalDao().getCurrent();
                    if (current3 != null) {
                        i = current3.id;
                    } else {
                        i = 0;
                    }
                } else {
                    i = i4;
                }
                levelResult.postValue(appDatabase3.counterDao().getByGoalId(i));
                break;
        }
        return Unit.INSTANCE;
    }
}
