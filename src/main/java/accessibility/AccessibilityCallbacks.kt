/*
 * Bridges the platform accessibility node provider to a MultiTypeHolder. Node creation, actions
 * and, in the API 26 subclass, focus lookups all go to the holder, and each holder node is
 * unwrapped into a platform AccessibilityNodeInfo.
 */
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.dispatch.MultiTypeHolder

/** The platform node provider that hands node look-ups and actions to a MultiTypeHolder (API 19 to 25). */
open class LegacyCallback(val holder: MultiTypeHolder) : AccessibilityNodeProvider() {
    /**
     * When findById returns null, no node is created for that virtual view id.
     */
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        holder.findById(virtualViewId)?.unwrap()

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        holder.onTransact(virtualViewId, action, arguments)
}

/** The node provider for API 26 and above, which also looks up the focused node. */
class Api26Callback(holder: MultiTypeHolder) : LegacyCallback(holder) {
    override fun findFocus(focus: Int): AccessibilityNodeInfo? = holder.lookupFor(focus)?.unwrap()
}
