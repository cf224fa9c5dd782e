package transition

import android.view.ViewGroup

/** Suppresses or resumes a ViewGroup's layout passes (public from API 29). */
object LayoutTransitions {
    @JvmStatic
    fun suppressLayout(group: ViewGroup, suppress: Boolean) = group.suppressLayout(suppress)
}
