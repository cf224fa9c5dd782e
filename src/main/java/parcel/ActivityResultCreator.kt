/*
 * Recreates one of two action types from a Parcel, chosen by the kind fixed at construction. Any
 * kind other than 20 falls through to PendingAction.
 */
package parcel

import action.ActivityResult
import action.PendingAction
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable.Creator of the action classes, chosen by kind: 20 reads an ActivityResult, 21 a
 * PendingAction (the fields in the order their writeToParcel writes them).
 */
class ActivityResultCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    /**
     * The PendingAction branch reads two parcelables and then two ints, in sequence. The first
     * parcelable must be non-null or the !! throws.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        20 -> ActivityResult(parcel)
        else -> PendingAction(
            parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            parcel.readParcelable<Intent>(Intent::class.java.classLoader),
            parcel.readInt(),
            parcel.readInt()
        )
    } as T

    /**
     * Arrays are built with the concrete element type, so the unchecked cast matches what
     * createFromParcel yields.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        20 -> arrayOfNulls<ActivityResult>(size)
        else -> arrayOfNulls<PendingAction>(size)
    } as Array<T?>
}
