/*
 * Builds the parallel color and offset arrays a gradient needs; the two- and three-color forms
 * space their colors evenly from 0 to 1.
 */
package data

/** The colors of a gradient and their offsets, from its items or from its start, center and end colors. */
class ValuePair {
    val first: IntArray
    val second: FloatArray

    constructor(colors: List<Int?>, offsets: List<Float>) {
        // Every color must be non-null, or !! throws; each array's length follows its own list.
        first = IntArray(colors.size) { colors[it]!! }
        second = FloatArray(offsets.size) { offsets[it] }
    }

    constructor(startColor: Int, endColor: Int) {
        first = intArrayOf(startColor, endColor)
        second = floatArrayOf(0f, 1f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0f, 0.5f, 1f)
    }
}
