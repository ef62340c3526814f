/* Stand-in for Huawei Ads (not served by any registry here): no server, no ids, never fills. */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
