/*
 * Starts the game activity and, on creation, sets up the banner ad and then the interstitial ad
 * through admobsub.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.cpp.admob.admobsub;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        admobsub.initBanner(this);
        admobsub.initInterstitialAd(this);
    }
}
