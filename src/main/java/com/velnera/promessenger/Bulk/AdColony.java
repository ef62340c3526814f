/*
 * Wraps one AdColony interstitial for an activity. init configures the SDK and builds the listener
 * that stores a filled ad in the ad field. show requests an ad when none is usable and shows
 * whatever is held five seconds later; urgentShow shows a held ad after one second without
 * requesting one. The ad field is the state that the callbacks and the delayed tasks share: it is
 * set on fill and cleared once the ad is shown.
 */
package com.velnera.promessenger.Bulk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColony {
    private Activity context;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = "AdColonyDemoooooooooooo";
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions adOptions;

    public AdColony(Activity c){
        this.context = c;
    }

    public void init(){
        // The user ID ends with the current time in milliseconds, so each init call sends a
        // different ID.
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setUserID("user_id" + System.currentTimeMillis())
                .setGDPRConsentString("Ok")
                .setPrivacyConsentString("ok","ok")
                .setKeepScreenOn(true);
        com.adcolony.sdk.AdColony.configure(context,appOptions,APP_ID,ZONE_ID);
        adOptions = new AdColonyAdOptions();
        listener = new AdColonyInterstitialListener(){
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                ad = adColonyInterstitial;
                Log.d(TAG,"onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG,"onRequestNotFilled");
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG,"onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Requests a replacement with this same listener, so onRequestFilled puts the new
                // ad into ad.
                com.adcolony.sdk.AdColony.requestInterstitial(ZONE_ID,this,adOptions);
                Log.d(TAG,"onExpiring");
            }
        };
    }
    /**
     * init must run first, because the request uses listener and adOptions. A request is made only
     * when no unshown ad is held or the held one has expired.
     */
    public void show(){
        if (ad == null || ad.isExpired()) {
            com.adcolony.sdk.AdColony.requestInterstitial(ZONE_ID, listener,adOptions);
        }

        // show the ad
        Handler h = new Handler();
        // The wait gives the request time to fill. If no ad has arrived after 5000 ms, nothing is
        // shown and no retry is made.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ad != null){
                    ad.show();
                    // A shown ad is spent, so the next show requests a new one.
                    ad = null;
                }
            }
        },5000);
    }
    /**
     * Makes no request, so it shows something only if a filled ad is already held.
     */
    public void urgentShow(){
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ad != null){
                    ad.show();
                    ad = null;
                }
            }
        },1000);
    }
}
