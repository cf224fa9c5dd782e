// Stand-in for the FCM registration service (Firebase Cloud Messaging token registration) that the purchase path
// enqueues as a JobIntentService: no server is contacted; the work it is handed is only written to the log.
package tech.torbevik.dwa.library.fcm;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class FcmRegistrationIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("FcmRegistration", "onHandleWork " + intent);
    }
}
