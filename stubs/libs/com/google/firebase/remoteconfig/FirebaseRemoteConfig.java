/* Stand-in for Firebase Remote Config (not served by any registry here): never fetches, holds no values. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    public void fetch(long minimumFetchIntervalSeconds) {
    }

    public void fetchAndActivate() {
    }

    /** No value was ever fetched, so every key reads as the empty string. */
    public String getString(String key) {
        return "";
    }
}
