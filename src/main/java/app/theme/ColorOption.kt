package app.theme

/** A colour of the theme list (canonical: app.settings.theme.ThemeOption). */
typealias ColorOption = app.settings.theme.ThemeOption
