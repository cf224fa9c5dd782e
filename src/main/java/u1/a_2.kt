package u1

import androidx.room.RoomOpenDelegate

/** The result of a schema check under its shrunk name. */
typealias a_2 = RoomOpenDelegate.ValidationResult

/** The shrunk call takes the message first and the outcome second. */
fun a_2(expectedFoundMsg: String?, isValid: Boolean): RoomOpenDelegate.ValidationResult =
    RoomOpenDelegate.ValidationResult(isValid, expectedFoundMsg)
