/* Stand-in for Huawei Ads (not served by any registry here): no server, no ids, never fills. */
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdId(String id) {
    }

    public void loadAd(AdParam param) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
