/* Stand-in for Google Mobile Ads (not served by any registry here): no server, no ids, never fills. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
