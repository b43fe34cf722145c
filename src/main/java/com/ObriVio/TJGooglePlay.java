/*
 * Connects to Google Play games services and lets Unity submit leaderboard scores and open
 * leaderboards. Init must run before SubmitScore or ShowLeaderboards, because both use the client
 * that Init builds. Connection events go to Unity's TJSDK object through its debug method. Unlike
 * the other wrappers, these calls run on whatever thread invokes them.
 */
package com.ObriVio;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

public class TJGooglePlay {
	GoogleApiClient mGoogleApiClient = null;
	
	public void Init(){
		mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
		.addApi(Games.API)   // 将Games API添加到要使用的API列表中
        .addScope(Games.SCOPE_GAMES)   // 将 Games.SCOPE_GAMES添加到要使用的SCOPE列表中
        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				UnityPlayer.UnitySendMessage("TJSDK", "debug", "onConnected");
			}
			@Override
			public void onConnectionSuspended(int cause) {
				UnityPlayer.UnitySendMessage("TJSDK", "debug", "onConnectionSuspended");
			}
		})
		.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				UnityPlayer.UnitySendMessage("TJSDK", "debug", "onConnectionFailed  getErrorCode:"+result.getErrorCode());
			}
		})
		.build();
		mGoogleApiClient.connect();
	}
	
	/**
	 * When the client is not connected, the score is not kept. A connect is started instead, and
	 * the caller must submit again after onConnected is reported.
	 */
	public void SubmitScore(final String id,final long score){
		if(!mGoogleApiClient.isConnected()){
			mGoogleApiClient.connect();
		}else{
			Games.Leaderboards.submitScore(mGoogleApiClient, id, score);
		}
	}
	
	public void ShowLeaderboards(final String id){
		if(mGoogleApiClient.isConnected()){
			// Starts the leaderboard screen for result on the current Unity activity with request
			// code 100. When disconnected, nothing is shown and only a connect is started.
			UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), 100);
		}else{
			mGoogleApiClient.connect();
		}
	}
}
