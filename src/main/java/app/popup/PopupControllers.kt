/*
 * Two interfaces declaring only the members those branches call: a pair for showing the icon, and
 * focus and dirty flags with refresh and checked setters.
 */
package app.popup

/**
 * The text-field popup handlers FocusChangeListener's kinds 1 and else name (material TextInputLayout
 * internals; nothing in the app builds those kinds).
 */
interface PopupController {
    fun updateIcon(show: Boolean)
    fun shouldShowIcon(): Boolean
}

interface InputFieldController {
    var fieldHasFocus: Boolean
    var popupDirty: Boolean
    fun refreshState()
    fun setChecked(checked: Boolean)
}
