/*
 * Declares how menu presenters reach the activity delegate and the toolbar action bar: closing the
 * action menu, the window, the window callback and the decor's toolbar.
 */
package actionbar

import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.view.menu.MenuBuilder

/** The activity delegate a menu presenter reports to: closes the action menu and owns the window. */
interface DelegateImpl {
    val window: Window

    fun closeMenu(menu: MenuBuilder)
}

/** A toolbar-backed action bar: the window callback it reports menu events to and its decor toolbar. */
interface ToolbarBar {
    val windowCallback: Window.Callback
    val decor: ToolbarDecor
}

/** The decor of a toolbar action bar. */
interface ToolbarDecor {
    val toolbar: Toolbar
}
