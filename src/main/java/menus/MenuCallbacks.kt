/*
 * Callback and state contracts for a menu implementation: MenuCallback reacts to item clicks and
 * panel preparation, PresenterCallback to closing and submenus, and CascadingPopup exposes its
 * nested levels through MenuEntry.
 */
package menus

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder

/** Told when a menu item is clicked and when the menu panel has been prepared (appcompat's MenuBuilder.Callback role). */
interface MenuCallback {
    fun onMenuItemClick(menu: MenuBuilder, item: MenuItem): Boolean

    fun onMenuPanelPrepared(menu: MenuBuilder)
}

/** Told when a menu closes and when a submenu is opened (appcompat's MenuPresenter.Callback role). */
interface PresenterCallback {
    fun onMenuClosed(menu: MenuBuilder, closingAll: Boolean)

    fun onSubMenuSelected(menu: MenuBuilder): Boolean
}

/**
 * A cascading popup menu: the handler its hover actions are posted on, its open menu levels
 * (MenuEntry) and whether a closing level closes at once.
 */
interface CascadingPopup {
    val handler: android.os.Handler
    val entries: List<*>
    /**
     * Mutable, so the popup can switch between instant and delayed closing.
     */
    var shouldCloseImmediately: Boolean
}

/** One open level of a cascading popup menu. */
interface MenuEntry {
    val menu: MenuBuilder
}
