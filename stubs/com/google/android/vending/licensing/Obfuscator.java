// Stand-in for the Google Play Licensing Library's Obfuscator (com.google.android.vending.licensing): the type a
// policy takes for its stored answers. The stand-in server gives none to store.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
