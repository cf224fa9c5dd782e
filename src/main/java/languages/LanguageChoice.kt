package languages

/** A chosen language (canonical: app.settings.language.AppLanguage). */
typealias LanguageChoice = app.settings.language.AppLanguage
