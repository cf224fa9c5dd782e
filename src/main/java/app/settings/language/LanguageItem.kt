package app.settings.language

/** A language of the list (canonical: AppLanguage). */
typealias LanguageItem = AppLanguage
