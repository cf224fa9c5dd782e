package app.settings.theme

import androidx.annotation.ColorRes

/**
 * One colour of the theme list: the swatch colour and the label stored under APP_CURRENT_THEME.
 */
class ThemeOption {
    @ColorRes
    var colorRes: Int = 0
    var label: String = ""

    /** The swatch colour (the theme list reads it under this name). */
    val color: Int get() = colorRes

    /** The stored label (the theme pick stores it under this name). */
    val code: String get() = label
}
