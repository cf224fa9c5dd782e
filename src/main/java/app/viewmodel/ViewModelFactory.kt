/*
 * A ViewModelProvider factory that picks the constructor by kind, not by the class that was
 * requested.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.gamelevel.TabHistoryViewModel

/** Builds the view models that need more than the application. Kind 5: the History tab's, for [goalId]. */
class ViewModelFactory(val goalId: Int, val kind: Int, val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (kind) {
        // modelClass is used only in the error message and the cast is unchecked, so kind must
        // match the class the caller asks for.
        5 -> TabHistoryViewModel(application, goalId) as T
        else -> throw IllegalArgumentException("Unknown view model kind $kind for ${modelClass.name}")
    }
}
