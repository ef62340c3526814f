/*
 * Reads which ad network to use from Firebase Remote Config under the "ads_type" key when an
 * instance is built. The fetch calls run asynchronously and are not waited for, so getString
 * returns the value already active when the constructor runs. The string constants are the config
 * key names.
 */
package com.velnera.promessenger.AdsManagement;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.huawei.hms.ads.banner.BannerView;

import java.util.Hashtable;

public class AdsManagement {
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    private long time = 5000;
    private long delayTime = 1000;
    private String adsType = "huawie";
    private Context context;
    private Handler handler;
    private BannerView bannerView;
    public static final String ADS_TYPE = "ads_type";
    public static final String CONVERSATION_INTERS_HUAWIE = "convers_inters_hua";
    public static final String CONVERSATION_INTERS_FB = "convers_inters_fb";
    public static final String CONVERSATION_BANNER_HUAWIE = "convers_banner_hua";
    public static final String CHATS_INTERS_HUAWIE = "chats_inters_hua";
    public static final String CHATS_INTERS_FB = "chats_inters_fb";
    public static final String IS_CHATS_INTERS_VOICE_AD_ENABLED = "is_voice_ad_enabled";
    public AdsManagement(Context context){
        this.context = context;
        handler = new Handler();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.fetch(0);
        mFirebaseRemoteConfig.fetchAndActivate();
        mFirebaseRemoteConfig.fetch(0);
        // Read once here, so adsType does not change when a fetch completes later; only instances
        // built after activation see the new value.
        adsType = mFirebaseRemoteConfig.getString("ads_type");
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXx"+adsType);
    }

    public void test(){
        Hashtable<String,Boolean> hashtable = new Hashtable<>();
    }
}
