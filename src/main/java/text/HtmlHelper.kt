package text

/** The framework HTML parser (fromHtml(source, flags)). */
typealias HtmlHelper = android.text.Html
