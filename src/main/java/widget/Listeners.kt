/*
 * Declares small callback interfaces: delayed hover actions on menu items, a readiness check,
 * scroll deltas, and status and setup-state notices. Their implementations decide what each call
 * does.
 */
package widget

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuBuilder

/** Schedules and cancels the hover action of a menu item (appcompat's MenuItemHoverListener role). */
interface HoverListener {
    fun removeMenuItemDelayed(menu: MenuBuilder, item: MenuItemImpl)

    fun cancelPending(menu: MenuBuilder, item: MenuItem)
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
