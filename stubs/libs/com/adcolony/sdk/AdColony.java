/* Stand-in for the AdColony SDK (not served by any registry here): no server, no ids, never fills. */
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    /** Every request is answered as not filled. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        listener.onRequestNotFilled(new AdColonyZone());
        return true;
    }
}
