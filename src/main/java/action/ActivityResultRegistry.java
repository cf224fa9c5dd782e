/*
 * Keeps, for each string key, the registered callback entry plus any raw result bundle and parsed
 * result still waiting to be delivered.
 */
package action;

import android.os.Bundle;

import java.util.HashMap;

/** The result registry ResultLifecycleObserver serves: callbacks and results held per key. */
public class ActivityResultRegistry {
    public final HashMap<String, CallbackEntry> keyToCallback = new HashMap<>();
    public final Bundle pendingResults = new Bundle();
    public final HashMap<String, Object> parsedPendingResults = new HashMap<>();

    /** Forgets the key's callback and any result still held for it. */
    public void unregister(String key) {
        // All three stores use the same string key, so unregister clears each of them.
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }
}
