package texts

/** emoji2's helper that adds emoji support to a TextView. */
typealias TextHelper = androidx.emoji2.viewsintegration.EmojiTextViewHelper
