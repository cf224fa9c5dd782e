package action;

import androidx.activity.result.ActivityResultCallback;

/** androidx ActivityResultCallback for any result type: {@code onActivityResult(Object)}. */
public interface ResultCallback extends ActivityResultCallback<Object> {
}
