/*
 * Immutable Parcelable pair of an activity's result code and its optional result Intent, written
 * to a Parcel and read back in the same field order. The toString spells out the two standard
 * Activity result codes by name.
 */
package action;

import parcel.ActivityResultCreator;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {

    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Maps -1 and 0, the values of Activity.RESULT_OK and Activity.RESULT_CANCELED, to their
        // names; any other code, such as 5, prints as the number.
        return "ActivityResult{resultCode=" + switch (resultCode) {
            case -1 -> "RESULT_OK";
            case 0 -> "RESULT_CANCELED";
            default -> String.valueOf(resultCode);
        } + ", data=" + data + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(resultCode);
        // Writes a 0/1 presence flag so a null Intent can be written and read back as null.
        parcel.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(parcel, i);
        }
    }

    public static final Creator<ActivityResult> CREATOR = new ActivityResultCreator(20);

    /**
     * Must read in exactly the order writeToParcel writes: result code, flag, then the Intent only
     * when the flag is not 0.
     */
    public ActivityResult(Parcel parcel) {
        resultCode = parcel.readInt();
        data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }
}
