/*
 * Element names are read by index; LIST is a fresh Any(), so a kind matches it only by identity.
 */
package descriptors

/** Describes a serialized structure: its kind and the names of its elements. */
interface FieldDescriptor {
    fun descriptorKind(): Any?

    fun elementName(index: Int): String
}

/** The structure kinds a JSON path tells apart. */
object StructureKinds {
    val LIST = Any()
}
