/*
 * Bridges Facebook ads SDK banner and interstitial ads to a Unity game, reporting ad events by
 * UnitySendMessage to the TJSDK object's TJFacebookAD_OnADCallBack method as pipe-separated
 * strings. Init must run first: it builds an overlay LinearLayout added straight to the activity's
 * WindowManager, then creates both ads and starts loading them. ShowBanner and UpdateBannerPos
 * later swap or move views in that overlay on the UI thread, while ShowInterstitial shows a loaded
 * interstitial or reports NoAD. Failed interstitial loads are retried after two seconds.
 */
package com.tj.sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.player.UnityPlayer;

public class TJFacebookAD {
    public String placementID_banner;
    public String placementID_insert = null;
    /**
     * Key from the most recent ShowInterstitial call, appended to every interstitial message;
     * before any call it is null and appears as the text "null".
     */
    public String cbKey = null;

    /**
     * IDs are stored so ShowBanner and ShowInterstitial can recreate ads later; CreateBannerView's
     * UI runnable is queued ahead of CreateBanner's, so the container exists before the banner. An
     * empty or null ID skips that ad type.
     */
    public void Init(String facebook_banner, String facebook_insert) {
        CreateBannerView();
        placementID_insert = facebook_insert;
        placementID_banner = facebook_banner;
        CreateInterstitial(placementID_insert);
        CreateBanner(placementID_banner);
    }

    /**
     * Current banner; null until CreateBanner's UI runnable has run with a non-empty ID.
     */
    AdView adView;

    public void ShowBanner(final boolean isShow) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Called from the UI thread, CreateBanner's runnable runs at once, so adView is
                // set before the next check; with an empty banner ID it stays null and no banner shows.
                if (adView == null) {
                    BVG.removeAllViews();
                    CreateBanner(placementID_banner);
                }
                // Hiding only detaches views from the container; the same adView is reloaded and
                // re-added on the next show, once even when shown twice in a row.
                if (isShow && adView != null) {
                    adView.loadAd();
                    BVG.removeAllViews();
                    BVG.addView(adView);
                } else {
                    BVG.removeAllViews();
                }
            }
        });
    }

    /**
     * Rebuilds the same window parameters as CreateBannerView with only the gravity changed, e.g.
     * Gravity.TOP | Gravity.CENTER moves the overlay to the top; WM and BVG must already be set by
     * CreateBannerView's runnable.
     */
    public void UpdateBannerPos(final int gravity) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
                mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.alpha = 1;
                mWmParams.format = PixelFormat.RGBA_8888;
                mWmParams.gravity = gravity;
                WM.updateViewLayout(BVG, mWmParams);
            }
        });
    }

    /**
     * Window manager and overlay container, set on the UI thread by CreateBannerView; every banner
     * view change goes through BVG.
     */
    WindowManager WM = null;
    LinearLayout BVG = null;

    void CreateBannerView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // 为了能让广告显示在游戏之上
                BVG = new LinearLayout(UnityPlayer.currentActivity);
                WM = (WindowManager) UnityPlayer.currentActivity
                        .getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
                // Touches outside the wrap-content overlay pass to the game window behind it, and
                // the overlay never takes key focus, so the game keeps its input.
                mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mWmParams.alpha = 1;
                mWmParams.format = PixelFormat.RGBA_8888;
                mWmParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                // Added once here; later position changes call updateViewLayout on this same
                // container instead of adding it again.
                WM.addView(BVG, mWmParams);
            }
        });
    }

    void CreateBanner(final String facebook_banner) {
        // Each call with a non-empty ID replaces adView with a fresh view and starts its load; the
        // view is not attached to BVG here, ShowBanner does that.
        if (!TextUtils.isEmpty(facebook_banner)) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    adView = new AdView(UnityPlayer.currentActivity, facebook_banner, AdSize.BANNER_HEIGHT_50);
                    adView.loadAd();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Banner messages take the form Banner|Event|, and errors add code and
                            // text, e.g. code 5 with message X gives Banner|OnError|5-X.
                            UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack",
                                    "Banner|OnError|" + adError.getErrorCode() + "-" + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Banner|AdLoaded|");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Banner|AdClicked|");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Banner|LoggingImpression|");
                        }
                    });
                }
            });
        }
    }

    InterstitialAd interstitialAd;
    
    /**
     * The key is recorded first so every listener message for this show carries it; only a loaded
     * ad is shown, otherwise NoAD is sent at once, e.g. key level2 gives Interstitial|NoAD|level2.
     */
    public void ShowInterstitial(String key){
        cbKey = key;
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|NoAD|"+cbKey);
            }
        }else{
            // No ad object exists when the insert ID was empty at creation; recreating with the
            // same stored ID may start a load for a later call, but this call still reports NoAD.
            CreateInterstitial(placementID_insert);
            UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|NoAD|"+cbKey);
        }
    }

    /**
     * Unlike the banner methods this runs on the calling thread rather than being posted to the UI
     * thread; it replaces interstitialAd, attaches the listener, and starts the load last.
     */
    void CreateInterstitial(String facebook_insert) {
        if (!TextUtils.isEmpty(facebook_insert)) {
            interstitialAd = new InterstitialAd(UnityPlayer.currentActivity, facebook_insert);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|OnDisplayed|"+cbKey);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|OnDismissed|"+cbKey);
                    // Reloading after each dismissal lets the next ShowInterstitial find a loaded
                    // ad.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack",
                            "Interstitial|OnError|"+cbKey+"|" + adError.getErrorCode() + "-" + adError.getErrorMessage());
                    // waitToLoad doubles as a guard: while a retry is pending, further errors
                    // still send their message but schedule nothing, so at most one delayed reload
                    // is queued.
                    if(waitToLoad == null){
                        // The no-argument Handler binds to the Looper of the thread delivering
                        // this callback and runs the reload there after 2000 ms.
                        waitToLoad = new Handler();
                        waitToLoad.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the guard before reloading lets an error from this
                                // reload schedule the next retry, giving one attempt every two
                                // seconds until a load succeeds.
                                waitToLoad = null;
                                interstitialAd.loadAd();
                            }
                        },2000);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|OnLoaded|"+cbKey);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|OnClicked|"+cbKey);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    UnityPlayer.UnitySendMessage("TJSDK", "TJFacebookAD_OnADCallBack", "Interstitial|LoggingImpression|"+cbKey);
                }
            });
            interstitialAd.loadAd();
        }
    }

    /**
     * Pending retry handler, non-null only between an interstitial load error and its delayed
     * reload.
     */
    Handler waitToLoad = null;
}
