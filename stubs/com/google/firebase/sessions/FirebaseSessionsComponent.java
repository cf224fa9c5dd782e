// Stand-in for Firebase Sessions' component (com.google.firebase.sessions): no session data is kept. The app names
// only the handler for a corrupt session data store, which logs the exception it is given.
package com.google.firebase.sessions;

import android.util.Log;

import androidx.datastore.core.CorruptionException;

public interface FirebaseSessionsComponent {
    interface MainModule {
        final class Companion {
            private Companion() {
            }

            public static Object c(CorruptionException exception) {
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore.", exception);
                return null;
            }
        }
    }
}
