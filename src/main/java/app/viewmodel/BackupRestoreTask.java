package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.A_2;
import androidx.lifecycle.B_2;

import functions.Invokable;

import logging.ErrorLogger;

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase;

import core.UnitValue;

/**
 * Runs one database operation and passes its outcome to result.h. Failures are logged and passed
 * on as FALSE, never rethrown.
 */
public final class BackupRestoreTask implements Invokable {
    // Selects the operation: 0 = backup, 1 = restore, otherwise rollback.
    public final int variant;
    public final B_2 result;
    public final BackupViewModel viewModel;

    public BackupRestoreTask(B_2 result, BackupViewModel viewModel, int i) {
        this.variant = i;
        this.result = result;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                A_2 result = this.result;
                BackupViewModel backupViewModel = this.viewModel;
                try {
                    // A target that is not an Application throws here, so it ends in the FALSE
                    // branch.
                    result.h(AppDatabase.Companion.backupDatabase((Application) backupViewModel.backupManager.target));
                } catch (Exception e) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing backupDB.", e, "Error performing backupDB.", e);
                    result.h(Boolean.FALSE);
                }
                return UnitValue.INSTANCE;
            case 1:
                A_2 result2 = this.result;
                BackupViewModel backupViewModel2 = this.viewModel;
                try {
                    result2.h(backupViewModel2.backupManager.restoreDB());
                } catch (Exception e2) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing restoreDB.", e2, "Error performing restoreDB.", e2);
                    result2.h(Boolean.FALSE);
                }
                return UnitValue.INSTANCE;
            // Every variant other than 0 or 1 performs a rollback.
            default:
                A_2 result3 = this.result;
                BackupViewModel backupViewModel3 = this.viewModel;
                try {
                    result3.h(backupViewModel3.backupManager.rollbackDB());
                } catch (Exception e3) {
                    ErrorLogger.error("BackupRestoreVM", "Error performing rollbackDB.", e3, "Error performing rollbackDB.", e3);
                    result3.h(Boolean.FALSE);
                }
                return UnitValue.INSTANCE;
        }
    }
}
