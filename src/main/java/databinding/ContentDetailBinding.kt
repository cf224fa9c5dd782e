package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import tech.torbevik.countview.CountUpView

/**
 * Views of the goal detail content (id content inside layout activity_detail), in the order
 * DetailActivity looks them up. The listeners reach some of them under a second name (below).
 */
class ContentDetailBinding(
    val btnBuy: Button,
    val btnQuote: Button,
    val btnPause: Button,
    val btnResetNow: Button,
    val btnResetCustomDate: Button,
    val counter: CountUpView,
    val imageBuyPro: ImageView,
    val levelIcon: ImageView,
    val clickableImage: ImageView,
    val recordLevelIcon: ImageView,
    val daysText: TextView,
    val label: TextView,
    val mottoText: TextView,
    val recordText: TextView,
    val textBuyPro: TextView,
    val quoteText: TextView,
    val unitText: TextView
) {
    /** The paused indicator */
    val ivPause: ImageView get() = clickableImage

    /** The goal title */
    val tvEssence: TextView get() = quoteText
}
