/*
 * Two enums: the four consent types, and the five sources a consent value can come from.
 */
package common

/**
 * The consent settings role of app.dispatch.Dispatcher (kind 4, a map from each consent type to where
 * its value came from), declared as its lines use it. Nothing in the app builds one.
 */
enum class SettingKey { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

/** Where a consent value came from, and the character that stands for it in the settings text. */
enum class SettingSource(val code: Char) {
    /**
     * Each code is one character: UNSET is '-', and the others run from '1' to '4' in declaration
     * order.
     */
    UNSET('-'), MANIFEST('1'), INITIALIZATION('2'), API('3'), TCF('4')
}
