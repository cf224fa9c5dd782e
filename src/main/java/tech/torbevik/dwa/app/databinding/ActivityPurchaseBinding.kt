package tech.torbevik.dwa.app.databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.counter.database.PurchaseContentBinding

/** Views of the purchase screen (layout activity_purchase). */
class ActivityPurchaseBinding(
    val root: CoordinatorLayout,
    val content: PurchaseContentBinding,
    val toolbar: Toolbar
)
