/*
 * Places a full-width AdMob banner at the bottom of an activity and manages one shared
 * interstitial ad. All state lives in static fields, so there is one banner reference and one
 * interstitial per process. initInterstitialAd must run before loadInterstitialAd or
 * showInterstitialAd, because both use mInterstitialAd without a null check. Each show attempt is
 * followed by a new load, so the next call can find a ready ad.
 */
package org.cocos2dx.cpp.admob;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class admobsub {
    /**
     * Set by initBanner; a second call builds a new banner and overwrites this reference.
     */
    public static AdView adView;
    public static InterstitialAd mInterstitialAd;
    // ******************************************************************************
    // Banners
    // *******************************************************************************
    static public void initBanner(final Activity activityAndroidBanner) {
        AdRequest adRequest = new AdRequest.Builder().build();
        LinearLayout mediaLayout = new LinearLayout(activityAndroidBanner);
        FrameLayout.LayoutParams stripParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The strip fills the width and wraps its height, and bottom gravity pins it to the foot
        // of the content frame that addContentView layers over the existing views.
        stripParams.gravity = Gravity.BOTTOM;
        activityAndroidBanner.addContentView(mediaLayout, stripParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        adView = new AdView(activityAndroidBanner);
        mediaLayout.addView(adView, params);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
        // Size and ad unit id are set before loadAd, since the banner needs both before it can
        // request an ad.
        adView.loadAd(adRequest);
    }

    static public void initInterstitialAd(final Activity activityAndroid) {
        mInterstitialAd = new InterstitialAd(activityAndroid);
        // Pick one of two interstitial ad units at random
        if(Math.random() < 0.5){
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID_1");
        } else{
            mInterstitialAd.setAdUnitId("ca-app-pub-YYYYYYYYYYYYYYYY/INTERSTITIAL_AD_UNIT_ID_2");
        }

        // Starts loading at once, so an ad can be ready by the first show call.
        loadInterstitialAd();
    }

    public static void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void showInterstitialAd(final Activity activityAndroid) {
        // The show and load calls are posted to the UI thread, so callers on other threads can use
        // this method.
        activityAndroid.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("callShowinterstitialAd");
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Reloads whether or not an ad was shown, so a show call made before loading
                // finished issues another request.
                loadInterstitialAd();
            }
        });
    }
}
