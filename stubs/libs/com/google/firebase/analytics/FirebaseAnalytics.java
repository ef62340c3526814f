/* Stand-in for Firebase Analytics (not served by any registry here): records nothing, reaches no server. */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
