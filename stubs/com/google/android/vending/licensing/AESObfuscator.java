// Stand-in for the Google Play Licensing Library's AESObfuscator (com.google.android.vending.licensing). The stand-in
// licence server sends no answer worth storing, so nothing is ever obfuscated with the salt and ids it is built from.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
