/* Stand-in for Huawei Ads (not served by any registry here): no server, no ids, never fills. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;

/** An empty banner: a request never fills, so nothing is shown. */
public class BannerView extends View {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(AdParam param) {
    }
}
