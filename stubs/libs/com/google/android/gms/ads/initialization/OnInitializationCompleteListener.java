/* Stand-in for Google Mobile Ads (not served by any registry here): no server, no ids, never fills. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
