package common

/**
 * What the satisfaction dialog reports back to: the screen that showed it ([target]) and the dialog
 * itself, shown again when no star was picked. [kind] tells the hosts apart (6: the goal detail screen).
 */
class RatingHostListener(val target: Any, val kind: Int, val dialog: Any)
