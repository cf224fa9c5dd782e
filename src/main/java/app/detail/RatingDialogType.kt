/*
 * Three outcomes: no request at all, a satisfaction question, or a rating prompt.
 */
package app.detail

/** Which rating request the goal detail screen shows, if any (DetailActivity.getRatingDialogType). */
enum class RatingDialogType {
    DO_NOT_SHOW,
    SHOW_SATISFACTION_DIALOG,
    SHOW_RATE_DIALOG
}
