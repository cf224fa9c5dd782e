package menus

import android.view.MenuItem

/** appcompat's menu model and its submenu, under the names the menu roles of app.dispatch.Dispatcher use. */
typealias MenuModel = androidx.appcompat.view.menu.MenuBuilder
typealias SubMenuModel = androidx.appcompat.view.menu.SubMenuBuilder
typealias MenuItemModel = androidx.appcompat.view.menu.MenuItemImpl

/** Told when a menu item is clicked and when the menu panel has been prepared (appcompat's MenuBuilder.Callback role). */
interface MenuCallback {
    fun onMenuItemClick(menu: MenuModel, item: MenuItem): Boolean

    fun onMenuPanelPrepared(menu: MenuModel)
}

/** Told when a menu closes and when a submenu is opened (appcompat's MenuPresenter.Callback role). */
interface PresenterCallback {
    fun onMenuClosed(menu: MenuModel, closingAll: Boolean)

    fun onSubMenuSelected(menu: MenuModel): Boolean
}

/**
 * A cascading popup menu: the handler its hover actions are posted on, its open menu levels
 * (MenuEntry) and whether a closing level closes at once.
 */
interface CascadingPopup {
    val handler: android.os.Handler
    val entries: List<*>
    var shouldCloseImmediately: Boolean
}

/** One open level of a cascading popup menu. */
interface MenuEntry {
    val menu: MenuModel
}
