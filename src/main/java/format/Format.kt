package format

/** Left-pads [value] with zeros to [length] characters: padNumber(2, "7") is "07". */
fun padNumber(length: Int, value: String): String = value.padStart(length, '0')
