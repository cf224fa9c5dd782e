package app.executor

import androidx.appcompat.app.AppCompatDelegate

/** Sets the app-wide night mode (AppCompatDelegate.MODE_NIGHT_YES = 2, MODE_NIGHT_NO = 1). */
object NightModeManager {
    fun setNightMode(mode: Int) = AppCompatDelegate.setDefaultNightMode(mode)

    fun setMode(mode: Int) = setNightMode(mode)
}
