package c0

/** Room's open delegate (schema creation, opening, validation) under its shrunk name. */
typealias g = androidx.room.RoomOpenDelegate
