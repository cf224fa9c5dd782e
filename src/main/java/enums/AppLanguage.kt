package enums

/** The app's language list (canonical: app.settings.language.AppLanguage). */
typealias AppLanguage = app.settings.language.AppLanguage
