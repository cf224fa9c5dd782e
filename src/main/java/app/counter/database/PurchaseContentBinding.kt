package app.counter.database

import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/** Content of the purchase screen (layout purchase_content): the buy button and the feature pager. */
class PurchaseContentBinding(
    val buyButton: Button,
    val tabs: TabLayout,
    val viewPager: ViewPager
)
