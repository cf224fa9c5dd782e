/*
 * Converts a returned intent and result code into one untyped value for the caller.
 */
package contract;

import android.content.Intent;

/** Turns an activity result (data, result code) into the caller's result. */
public interface ResultContract {
    Object parseResult(Intent data, int resultCode);
}
