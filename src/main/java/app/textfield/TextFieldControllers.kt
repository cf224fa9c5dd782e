/*
 * Three small controller contracts: one has a toggle, and the other two expose a nullable EditText
 * and a refresh.
 */
package app.textfield

import android.widget.EditText

/**
 * The text-field end-icon handlers ClickDispatcher's kinds 5, 6 and the password toggle name (material
 * TextInputLayout internals; nothing in the app builds those kinds).
 */
interface InputFieldController {
    fun toggle()
}

interface PopupController {
    val inputField: EditText?
    fun refresh()
}

interface PasswordFieldController {
    val field: EditText?
    fun refresh()
}
