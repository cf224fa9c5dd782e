package app.counter.database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.counter.database.models.GoalWithStartDate;
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase;

/** The goals list of the main and widget selection screens. */
public final class GoalRepository {
    public final AppDatabase database;

    public GoalRepository(Application application) {
        this.database = AppDatabase.Companion.getInstance(application);
    }

    public LiveData<List<GoalWithStartDate>> getAllGoals() {
        return database.goalDao().getAllWithStartDate();
    }

    /** The same list under the name MainActivity asks for it by. */
    public LiveData<List<GoalWithStartDate>> getGoals() {
        return getAllGoals();
    }
}
