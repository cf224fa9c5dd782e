/*
 * id holds the stored goal type number, exposed as a Java field.
 */
package enums

/** The kind of goal: something to avoid (goal type 1) or something to keep up (goal type 2). */
enum class Category(@JvmField val id: Int) {
    Avoid(1),
    FollowUp(2)
}
