/*
 * Holds the views of the new-goal screen. content, contentLayout and toolbar are read-only aliases
 * that return the same body and toolbar objects passed to the constructor.
 */
package app.counter.database

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import views.ContentLayoutBinding

/** View binding of layout activity_start (the new-goal screen): the form and the toolbar. */
class ActivityStartBinding(
    val root: CoordinatorLayout,
    val body: ContentLayoutBinding,
    val extra: Toolbar,
    @Suppress("UNUSED_PARAMETER") kind: Int
) {
    val content: ContentLayoutBinding get() = body
    val contentLayout: ContentLayoutBinding get() = body
    val toolbar: Toolbar get() = extra
}
