/*
 * Wraps a backup, restore or rollback of the app database as a no-argument Invokable, so an
 * executor can run it off the caller's thread. The caller supplies the LiveData that receives the
 * Boolean outcome, and the view model whose backupManager does the work. Each branch posts once:
 * either the operation's own result, or FALSE after logging. It then returns Unit.INSTANCE.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import functions.Invokable;

import logging.ErrorLogger;

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase;

import kotlin.Unit;

/**
 * Runs one database operation and passes its outcome to result.postValue. Failures are logged and passed
 * on as FALSE, never rethrown.
 */
public final class BackupRestoreTask implements Invokable {
    // Selects the operation: 0 = backup, 1 = restore, otherwise rollback.
    public final int variant;
    public final MutableLiveData<Boolean> result;
    public final BackupViewModel viewModel;

    public BackupRestoreTask(MutableLiveData<Boolean> result, BackupViewModel viewModel, int variant) {
        this.variant = variant;
        this.result = result;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                MutableLiveData<Boolean> result = this.result;
                BackupViewModel backupViewModel = this.viewModel;
                try {
                    // Backup goes through the AppDatabase companion rather than through
                    // backupManager. backupManager.getTarget() is cast to Application to supply
                    // the context, so the target must be an Application or this throws into the
                    // catch below.
                    result.postValue(AppDatabase.Companion.backupDatabase((Application) backupViewModel.backupManager.getTarget()));
                } catch (Exception e) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing backupDB.", e, "Error performing backupDB.", e);
                    result.postValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            case 1:
                MutableLiveData<Boolean> result2 = this.result;
                BackupViewModel backupViewModel2 = this.viewModel;
                try {
                    result2.postValue(backupViewModel2.backupManager.restoreDB());
                } catch (Exception e2) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing restoreDB.", e2, "Error performing restoreDB.", e2);
                    result2.postValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            default:
                MutableLiveData<Boolean> result3 = this.result;
                BackupViewModel backupViewModel3 = this.viewModel;
                try {
                    // Any variant other than 0 or 1, negative values included, lands here and
                    // performs a rollback.
                    result3.postValue(backupViewModel3.backupManager.rollbackDB());
                } catch (Exception e3) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing rollbackDB.", e3, "Error performing rollbackDB.", e3);
                    result3.postValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
