/*
 * Subscribes to two topics: all, and lang_ plus the default locale's language code, for example
 * lang_de; the language is read at call time.
 */
package fcm

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale

/** Subscribes the device to the app's push-message topics: one for every user and one per app language. */
object FcmTokenManager {
    fun subscribeTopics(context: Context) {
        val messaging = FirebaseMessaging.getInstance()
        messaging.subscribeToTopic("all")
        messaging.subscribeToTopic("lang_" + Locale.getDefault().language)
    }
}
