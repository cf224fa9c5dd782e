/*
 * A menu-hover Runnable. Its owner's target must be a CascadingPopup, or run throws
 * ClassCastException.
 */
package common

import app.dispatch.Dispatcher
import menus.CascadingPopup
import menus.MenuEntry
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuBuilder

/**
 * The hover action a cascading popup menu posts (app.dispatch.Dispatcher's removeMenuItemDelayed,
 * kind 9): closes the next menu level at once, then opens the hovered item's submenu, if it has one.
 */
class DeferredTask(
    val owner: Dispatcher,
    val next: MenuEntry?,
    val item: MenuItemImpl,
    val menu: MenuBuilder,
    val kind: Int
) : Runnable {
    override fun run() {
        val popup = owner.target as CascadingPopup
        if (next != null) {
            // The flag is raised only around this close and lowered right after, so later closes
            // of other menus behave as usual.
            popup.shouldCloseImmediately = true
            next.menu.close(false)
            popup.shouldCloseImmediately = false
        }
        // Disabled items and items without a submenu do nothing here.
        if (item.isEnabled && item.hasSubMenu()) {
            // 4 keeps the menu open while its submenu opens.
            menu.performItemAction(item, 4)
        }
    }
}
