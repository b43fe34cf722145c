/*
 * Tests TJFacebookAD and main with Pay started as the Unity activity. @Before clears the logs, so
 * only each test's own messages are counted. idle() drains the main looper, and offline() removes
 * the active network.
 */
package com.tj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.solbeBex.PayTest.log;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.elmerel.main;
import com.solbeBex.Pay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    TJFacebookAD ad = new TJFacebookAD();

    @Before
    public void startUnityActivity() {
        Robolectric.buildActivity(Pay.class).setup();
        idle();
        // Clearing after setup keeps startup messages out of the log("Unity") checks.
        ShadowLog.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void bannerIsShownHiddenAndMoved() {
        ad.Init("banner", null);
        ad.ShowBanner(true);
        ad.ShowBanner(true);
        idle();
        // Calling ShowBanner(true) twice still leaves a single child in the banner group.
        assertEquals(1, ad.BVG.getChildCount());
        assertTrue(ad.BVG.isAttachedToWindow());
        assertSame(ad.adView, ad.BVG.getChildAt(0));
        // Before UpdateBannerPos is called, the banner sits at the bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((WindowManager.LayoutParams) ad.BVG.getLayoutParams()).gravity);
        ad.UpdateBannerPos(Gravity.TOP);
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) ad.BVG.getLayoutParams()).gravity);
        ad.ShowBanner(false);
        assertEquals(0, ad.BVG.getChildCount());
        // Unity is expected to get exactly three AdLoaded banner callbacks, each with an empty
        // key.
        assertEquals(Collections.nCopies(3, "TJSDK.TJFacebookAD_OnADCallBack(Banner|AdLoaded|)"), log("Unity"));
    }

    @Test
    public void emptyBannerIdShowsNoBanner() {
        ad.Init("", null);
        ad.ShowBanner(true);
        idle();
        // An empty banner id must lead to no banner view.
        assertEquals(0, ad.BVG.getChildCount());
    }

    @Test
    public void interstitialCarriesKeyAndReloadsAfterDismiss() {
        ad.Init(null, "insert");
        ad.ShowInterstitial("a");
        idle();
        ad.ShowInterstitial("b");
        idle();
        // The first show comes before loading, so it gives NoAD with key a, and the load then
        // reports key a. The second show displays and is dismissed with key b, then reloads under
        // b.
        assertEquals(List.of("TJSDK.TJFacebookAD_OnADCallBack(Interstitial|NoAD|a)",
                "TJSDK.TJFacebookAD_OnADCallBack(Interstitial|OnLoaded|a)",
                "TJSDK.TJFacebookAD_OnADCallBack(Interstitial|OnDisplayed|b)",
                "TJSDK.TJFacebookAD_OnADCallBack(Interstitial|OnDismissed|b)",
                "TJSDK.TJFacebookAD_OnADCallBack(Interstitial|OnLoaded|b)"), log("Unity"));
    }

    @Test
    public void interstitialErrorRetriesOnceAfter2000ms() {
        offline();
        ad.Init(null, "insert");
        idle();
        // At 1999 ms there is still only one error, and the next 1 ms reaches 2000 ms and brings a
        // second one. The key is null because no show was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        String error = "TJSDK.TJFacebookAD_OnADCallBack(Interstitial|OnError|null|1000-Network Error)";
        assertEquals(List.of(error), log("Unity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(error, error), log("Unity"));
    }

    @Test
    public void simpleInterstitialShowsWhenLoadedElseLoads() {
        main simple = new main();
        simple.InitFacebook("insert", "null");
        simple.ShowFacebookAd();
        idle();
        simple.ShowFacebookAd();
        idle();
        simple.ShowFacebookAd();
        // Each call is expected to log whether the ad was loaded: false, true after the load, then
        // false because the shown ad is spent.
        assertEquals(List.of("interstitialAd false", "interstitialAd true", "interstitialAd false"), log("facebook"));
        assertEquals(List.of(), log("AdSettings"));
        simple.InitFacebook("insert", "device-hash");
        // The string "null" adds no test device, and any other value is logged as an added device.
        assertEquals(List.of("test device added: device-hash"), log("AdSettings"));
    }
}
