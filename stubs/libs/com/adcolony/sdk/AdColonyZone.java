/* Stand-in for the AdColony SDK (not served by any registry here): no server, no ids, never fills. */
package com.adcolony.sdk;

public class AdColonyZone {
}
