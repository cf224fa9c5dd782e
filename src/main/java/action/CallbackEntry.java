/*
 * An immutable pair stored in ActivityResultRegistry.keyToCallback, tying a key's ResultCallback
 * to the ResultContract that parses results for it.
 */
package action;

import contract.ResultContract;

/** A key's callback together with the contract that parses its results. */
public final class CallbackEntry {
    public final ResultContract contract;
    public final ResultCallback callback;

    public CallbackEntry(ResultContract contract, ResultCallback callback) {
        this.contract = contract;
        this.callback = callback;
    }
}
