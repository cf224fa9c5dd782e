package app.counter.database

/** emoji2's helper that adds emoji support to an EditText. */
typealias EditTextInputWrapper = androidx.emoji2.viewsintegration.EmojiEditTextHelper
