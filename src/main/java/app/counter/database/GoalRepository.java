/*
 * Gives screens the live list of goals with start dates. Each call fetches the database instance
 * open at that moment rather than one held in a field.
 */
package app.counter.database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.counter.database.models.GoalWithStartDate;
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase;

/** The goals list of the main and widget selection screens. */
public final class GoalRepository {
    /**
     * The application is kept instead of the database, so each call looks the instance up again.
     */
    private final Application application;

    public GoalRepository(Application application) {
        this.application = application;
    }

    /** The open database at the time of use: a restore or its undo closes the one before. */
    public AppDatabase getDatabase() {
        return AppDatabase.Companion.getInstance(application);
    }

    public LiveData<List<GoalWithStartDate>> getAllGoals() {
        return getDatabase().goalDao().getAllWithStartDate();
    }
}
