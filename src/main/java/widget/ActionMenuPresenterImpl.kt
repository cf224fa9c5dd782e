/*
 * Declares the read-only view of an action menu presenter: the callback it reports to, its root
 * menu and the open submenu's id.
 */
package widget

import androidx.appcompat.view.menu.MenuBuilder
import menus.PresenterCallback

/** An action menu presenter: the callback it reports to, its root menu and the id of the open submenu. */
interface ActionMenuPresenterImpl {
    val callback: PresenterCallback?
    val menu: MenuBuilder?
    var openSubMenuId: Int
}
