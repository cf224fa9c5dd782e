/*
 * Carries a pager's current position and its adapter's saved state through a Parcel, on top of the
 * view's own super state. writeToParcel writes position and then adapterState after the super
 * data, and the Parcel constructor reads them back in that same order. The framework finds CREATOR
 * by name when it rebuilds an instance.
 */
package app.pager

import android.view.AbsSavedState
import android.os.Parcel
import android.os.Parcelable

class PagerSavedState : AbsSavedState {

    constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
        position = parcel.readInt()
        // With no loader given, this class's own loader is used, so the adapter's state class can
        // still be resolved.
        adapterState = parcel.readParcelable(
            loader ?: PagerSavedState::class.java.classLoader
        )
    }

    constructor(superState: Parcelable?) : super(superState)

    var position: Int = 0
    var adapterState: Parcelable? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(position)
        out.writeParcelable(adapterState, flags)
    }

    override fun toString(): String {
        return "FragmentPager.SavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " position=" + position + "}"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PagerSavedState> = SavedStateCreator(0)
    }
}
