/*
 * Loads and shows a Facebook interstitial ad for a Unity game, and every ad call runs on the UI
 * thread through runInUI. InitFacebook creates the ad object and starts the first load.
 * LoadFacebook and ShowFacebookAd reuse that same object, so they depend on InitFacebook having
 * run first. Errors are only logged, and the other listener callbacks do nothing.
 */
package com.elmerel;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.player.UnityPlayer;

public class main {
	private InterstitialAd interstitialAd;
	
	/**
	 * Captured once when the class is first loaded, so it refers to whichever activity was current
	 * at that moment, not at each call.
	 */
	static Activity mActivity = UnityPlayer.currentActivity;  ///UI线程句柄
	private static void runInUI(Runnable run) {//在UI线程中运行
		mActivity.runOnUiThread(run);
	}
	
	public void InitFacebook(final String facebook_insert,final String testDevice){
		runInUI(new Runnable() {
			public void run() {
				// Unity端传入字符串"null"表示不设置测试设备
				if(!"null".equals(testDevice)){
					AdSettings.addTestDevice(testDevice);
				}
				
		        interstitialAd = new InterstitialAd(UnityPlayer.currentActivity,facebook_insert);
		        // The listener does not trigger reloads. A load error is logged, and after a
		        // dismissal a new ad only loads when LoadFacebook or ShowFacebookAd is called.
		        interstitialAd.setAdListener(new InterstitialAdListener() {
		            @Override 
		            public void onAdClicked(Ad ad) { 
		            	
		            } 
		            @Override 
		            public void onAdLoaded(Ad ad) { 
		            	
		            } 
		            @Override 
		            public void onError(Ad ad, AdError adError) {
		            	Log.e("facebook", adError.getErrorMessage());
		            } 
		            @Override 
		            public void onInterstitialDismissed(Ad ad) { 
		            	
		            } 
		            @Override 
		            public void onInterstitialDisplayed(Ad ad) { 
		            	
		            } 
		            @Override 
		            public void onLoggingImpression(Ad ad) { 
		            	
		            }
		        });
		        
		        interstitialAd.loadAd();
			}
		});
	}
	
	public void LoadFacebook(){
		Log.e("facebook", "LoadFacebook ");
		runInUI(new Runnable(){
			public void run() {
		        // Runs later on the UI thread, so it uses whatever ad object InitFacebook has
		        // created by then.
		        interstitialAd.loadAd();
			}
		});
	}

	
	public void ShowFacebookAd(){
		runInUI(new Runnable(){
			public void run() {
				Log.e("facebook", "interstitialAd "+interstitialAd.isAdLoaded());
				// If the ad is not ready, this call shows nothing and starts a load. The caller
				// has to call ShowFacebookAd again once loading finishes.
				if(interstitialAd.isAdLoaded()){
					interstitialAd.show();
				}else{
					interstitialAd.loadAd();
				}
			}
		});
	}
}
