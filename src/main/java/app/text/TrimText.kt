package app.text

/** The text without leading and trailing whitespace (kotlin.text's trim, called as a function). */
fun trimText(text: CharSequence): CharSequence = text.trim()
