/*
 * Declares a query's bound arguments as parallel arrays sharing one index, so a reader checks the
 * type code before reading the matching array.
 */
package queries

/**
 * A query and its bound arguments: for each index from 1, the type code in bindingTypes (1 long,
 * 2 double, 3 string, 4 blob, 5 null) and the value in the array of that type.
 */
interface BoundQuery {
    val query: String
    val bindingTypes: IntArray
    val longBindings: LongArray
    val doubleBindings: DoubleArray
    val stringBindings: Array<String?>
    val blobBindings: Array<ByteArray?>
}
