/*
 * Parcelable wrapper that carries an IntentSender, an optional fill-in Intent, a request code and
 * flags; CREATOR comes from ActivityResultCreator.
 */
package action

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import parcel.ActivityResultCreator

class PendingAction(
    val intentSender: IntentSender,
    val intent: Intent?,
    val requestCode: Int,
    val flags: Int,
) :
    Parcelable {
    override fun describeContents() = 0
    /**
     * Fields are written as intentSender, intent, requestCode, flags, and the reading side must
     * take them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(requestCode)
        // this.flags is the stored property, not the writeToParcel parameter of the same name.
        dest.writeInt(this.flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendingAction> = ActivityResultCreator(21)
    }
}
