/*
 * Feeds a ViewPager with one centered text page per position, from two parallel resource arrays:
 * titles for the tabs and texts for the page bodies. A page is built as a plain TextView when the
 * pager asks for a position, and removed when the pager drops it. The page view itself is the key
 * object the pager tracks.
 */
package pager

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import tech.torbevik.dwa.app.R

/**
 * The pages of the purchase screen: one per feature of the PRO pack, with the feature's name as
 * the tab title.
 */
class PurchasePagerAdapter(private val context: Context) : PagerAdapter() {
    /**
     * Index i here must match index i in texts: both hold seven entries, and getCount uses only
     * this array's size.
     */
    private val titles = intArrayOf(
        R.string.purchase_page_goals_title,
        R.string.purchase_page_reset_date_title,
        R.string.purchase_page_dark_mode_title,
        R.string.purchase_page_notifications_title,
        R.string.purchase_page_backup_title,
        R.string.purchase_page_no_ads_title,
        R.string.purchase_page_widgets_title
    )
    private val texts = intArrayOf(
        R.string.purchase_page_goals_text,
        R.string.purchase_page_reset_date_text,
        R.string.purchase_page_dark_mode_text,
        R.string.purchase_page_notifications_text,
        R.string.purchase_page_backup_text,
        R.string.purchase_page_no_ads_text,
        R.string.purchase_page_widgets_text
    )

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Converts 24dp to pixels for the current display before using it as padding; at density
        // 3.0 that is 72px.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics).toInt()
        val page = TextView(context).apply {
            setText(texts[position])
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The cast holds because instantiateItem returns the page view itself as the key object.
        container.removeView(item as View)
    }

    /**
     * An identity comparison works because the key object and the view are the same instance.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
