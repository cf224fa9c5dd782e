/*
 * Creates and starts a new goal together with its first counter, and reports the outcome through a
 * Boolean LiveData. invoke builds a Goal from title and target and a Counter from startDate, then
 * hands both to the view model's goalResetter.startGoal. Any exception from building them or from
 * startGoal is logged and posted as FALSE instead of propagating.
 */
package app.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.Date;

import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;

import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;

import functions.Invokable;

import logging.ErrorLogger;

import kotlin.Unit;

public final class StartGoalTask implements Invokable {
    public final String title;
    public final int target;
    public final Date startDate;
    public final DeleteGoalViewModel viewModel;
    public final MutableLiveData<Boolean> result;

    public StartGoalTask(String title, int target, Date startDate, DeleteGoalViewModel viewModel, MutableLiveData<Boolean> result) {
        this.title = title;
        this.target = target;
        this.startDate = startDate;
        this.viewModel = viewModel;
        this.result = result;
    }

    @Override // functions.Invokable
    public final Object invoke() {
        String str = this.title;
        int i = this.target;
        Date date = this.startDate;
        DeleteGoalViewModel deleteGoalViewModel = this.viewModel;
        MutableLiveData<Boolean> result = this.result;
        try {
            Date time = Calendar.getInstance().getTime();
            // The goal is stamped with the current time; startDate is used only for the counter.
            Goal goal = new Goal(1, 0, 0, str, time, i);
            Counter counter = new Counter(date, true, false);
            deleteGoalViewModel.goalResetter.startGoal(goal, counter);
            Log.i("StartViewModel", "Goal started.");
            // TRUE is posted only after startGoal returns without throwing, so a start that fails
            // partway reports FALSE.
            result.postValue(Boolean.TRUE);
        } catch (Exception e) {
            ErrorLogger.error("StartViewModel", "Error starting a goal.", e, "Error starting a goal.", e);
            result.postValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
