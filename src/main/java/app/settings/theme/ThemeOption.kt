/*
 * Mutable holder whose colour starts at 0 and whose label starts empty until filled in.
 */
package app.settings.theme

import androidx.annotation.ColorRes

/**
 * One colour of the theme list: the swatch colour and the label stored under APP_CURRENT_THEME.
 */
class ThemeOption {
    @ColorRes
    var colorRes: Int = 0
    var label: String = ""
}
