/*
 * Parcelable creator for the pager's saved state. Both createFromParcel overloads build a
 * PagerSavedState, the plain one with a null class loader, and newArray returns nulls of the
 * requested size.
 */
package app.pager

import android.os.Parcel
import android.os.Parcelable

/** Rebuilds a [PagerSavedState] from a parcel (kind 0: the pager's state). */
class SavedStateCreator(val kind: Int) : Parcelable.ClassLoaderCreator<PagerSavedState> {
    override fun createFromParcel(source: Parcel, loader: ClassLoader?): PagerSavedState = PagerSavedState(source, loader)

    override fun createFromParcel(source: Parcel): PagerSavedState = PagerSavedState(source, null)

    override fun newArray(size: Int): Array<PagerSavedState?> = arrayOfNulls(size)
}
