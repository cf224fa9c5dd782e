package widget

import android.view.MenuItem
import menus.MenuItemModel
import menus.MenuModel

/** Schedules and cancels the hover action of a menu item (appcompat's MenuItemHoverListener role). */
interface HoverListener {
    fun removeMenuItemDelayed(menu: MenuModel, item: MenuItemModel)

    fun cancelPending(menu: MenuModel, item: MenuItem)
}

/** Whether a component is ready. */
interface ReadyCheck {
    fun isReady(): Boolean
}

/** Told when a view scrolls. */
interface ScrollListener {
    fun onScrolled(dx: Int, dy: Float)
}

/** Told about a status and a setup state. */
interface StatusListener {
    fun onStatus(notificationId: Int)

    fun onSetupState(state: Int)
}
