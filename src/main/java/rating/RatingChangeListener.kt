/*
 * A RatingBar change listener whose callback returns at once, whatever the rating or its source.
 */
package rating

import android.widget.RatingBar

/** The stars are read when a button is pressed, so a change needs no action of its own. */
class RatingChangeListener : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
    }
}
