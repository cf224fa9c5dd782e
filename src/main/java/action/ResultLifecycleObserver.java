/*
 * Ties one registered result key to a lifecycle owner's events and uses the registry's shared maps
 * to route results. On start it stores the callback and contract under the key, then hands over
 * any results the registry is holding for that key. On stop it removes only the callback entry,
 * and on destroy it asks the registry to unregister the key.
 */
package action;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

import contract.ResultContract;

public final class ResultLifecycleObserver implements LifecycleEventObserver {

    public final ActivityResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ResultContract contract;

    public ResultLifecycleObserver(ActivityResultRegistry activityResultRegistry, String str, ResultCallback resultCallback, ResultContract resultContract) {
        registry = activityResultRegistry;
        key = str;
        callback = resultCallback;
        contract = resultContract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_START.equals(event)) {
            HashMap keyToCallback = registry.keyToCallback;
            Bundle pendingResults = registry.pendingResults;
            HashMap parsedPendingResults = registry.parsedPendingResults;
            // Stores the callback entry before delivering held results, so the key has a live
            // callback by the time onActivityResult runs.
            keyToCallback.put(key, new CallbackEntry(contract, callback));
            // Results already parsed are delivered as they are; each held result is removed before
            // the callback runs, so it is handed over at most once.
            if (parsedPendingResults.containsKey(key)) {
                Object obj = parsedPendingResults.get(key);
                parsedPendingResults.remove(key);
                callback.onActivityResult(obj);
            }
            // Raw results are still held as ActivityResult and are parsed here with this
            // observer's contract before delivery.
            ActivityResult activityResult = (ActivityResult) pendingResults.getParcelable(key);
            if (activityResult != null) {
                pendingResults.remove(key);
                callback.onActivityResult(contract.parseResult(activityResult.data, activityResult.resultCode));
            }
        } else if (Lifecycle.Event.ON_STOP.equals(event)) {
            // Only the callback mapping is dropped; the key stays registered, so results arriving
            // while stopped can be held until the next ON_START.
            registry.keyToCallback.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            registry.unregister(key);
        }
    }
}
