/* Stand-in for Huawei Ads (not served by any registry here): no server, no ids, never fills. */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
