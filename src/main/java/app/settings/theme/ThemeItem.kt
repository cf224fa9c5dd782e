package app.settings.theme

/** A colour of the theme list (canonical: ThemeOption). */
typealias ThemeItem = ThemeOption
