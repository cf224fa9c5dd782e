package models

/** A colour of the theme list (canonical: app.settings.theme.ThemeOption). */
typealias ThemeOption = app.settings.theme.ThemeOption
