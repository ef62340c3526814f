/* Stand-in for the AdColony SDK (not served by any registry here): no server, no ids, never fills. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String id) {
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
