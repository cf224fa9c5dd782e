// Stand-in for Firebase Remote Config's ConfigUpdate (com.google.firebase.remoteconfig): a change of the remote
// configuration. No configuration is fetched here, so none is ever made.
package com.google.firebase.remoteconfig;

/**
 * Lacks Firebase's getUpdatedKeys().
 */
public abstract class ConfigUpdate {
}
