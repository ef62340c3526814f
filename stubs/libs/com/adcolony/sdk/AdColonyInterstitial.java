/* Stand-in for the AdColony SDK (not served by any registry here): no server, no ids, never fills. */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public boolean isExpired() {
        return true;
    }

    public boolean show() {
        return false;
    }
}
