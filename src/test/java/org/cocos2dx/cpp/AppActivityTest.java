/*
 * Runs AppActivity under Robolectric and checks the ad setup it triggers: a full-width banner
 * strip at the bottom of the content view, and an interstitial that is loaded at start, shown only
 * on the UI thread, and loaded again after each show.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cocos2dx.cpp.admob.admobsub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsUpBannerAtBottomAndLoadsInterstitial() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner strip is expected to be the content view's last child.
        LinearLayout strip = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) strip.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertSame(admobsub.adView, strip.getChildAt(0));
        assertTrue(admobsub.mInterstitialAd.isLoaded());
    }

    @Test
    public void showFromGameThreadShowsOnceOnUiThreadThenReloads() throws Exception {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // Calls show from a plain thread, as the game would, and join makes sure that call has
        // returned before anything is checked.
        Thread game = new Thread(() -> admobsub.showInterstitialAd(activity));
        game.start();
        game.join();
        // No log yet, because the show was posted to the main looper instead of running on the
        // calling thread, and that looper has not been idled.
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Show clears the loaded flag, so loaded here means a new load followed the show.
        assertTrue(admobsub.mInterstitialAd.isLoaded());
    }
}
