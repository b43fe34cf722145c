/*
 * Adds Google Play games leaderboards to a Unity game, and all client work runs on the UI thread
 * of the activity captured when the class loaded. Init builds and connects the GoogleApiClient and
 * reports connection events to Unity's TJSDK object through GoogleClient. SubmitScore and
 * ShowLeaderboards need a connected client, and otherwise they only start a reconnect. Init must
 * run first, because both of those methods use the client it creates.
 */
package com.solbeBex;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solbeBex.util.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * 排行基本实现
 */
public class Rank {

	static final String UniClass = "TJSDK"; // Unity端类名
	// 登录功能
	static final String UniFun_Login = "GoogleClient";
	// 支付功能
	static final String UniFun_Pay = "OnPayCallBack";
	
	///---------------------------

	static Activity mActivity = UnityPlayer.currentActivity;  ///UI线程句柄
	/**
	 * Posts the task to mActivity's UI thread. mActivity is fixed when the class loads and is not
	 * looked up again on each call.
	 */
	private static void runInUI(Runnable run) {//在UI线程中运行
		mActivity.runOnUiThread(run);
	}

	/**-- Google排行 ----------------------------------*/
	// 排行相关变量
	GoogleApiClient mGoogleApiClient = null;

	///排行初始化(连接)
	public void Init(){
		Logger.log(Rank.class, "排行初始化-连接Google服务器");
		// The client is built inside the posted runnable, so mGoogleApiClient can still be null
		// right after Init returns.
		runInUI(new Runnable() {
			@Override
			public void run() {
				//连接游戏服务
				mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity)
				.addApi(Games.API)   // 将Games API添加到要使用的API列表中
				.addScope(Games.SCOPE_GAMES)   // 将 Games.SCOPE_GAMES添加到要使用的SCOPE列表中
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						UnityPlayer.UnitySendMessage(UniClass, UniFun_Login, "onConnected");
					}
					@Override
					public void onConnectionSuspended(int cause) {
						UnityPlayer.UnitySendMessage(UniClass, UniFun_Login, "onConnectionSuspended");
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						// The error code is appended to the text, for example "onConnectionFailed
						// getErrorCode:4", keeping the two spaces.
						UnityPlayer.UnitySendMessage(UniClass, UniFun_Login, "onConnectionFailed  getErrorCode:"+result.getErrorCode());
					}
				})
				.build();
				mGoogleApiClient.connect();
			}
		});
	}

	///排行提交
	public void SubmitScore(final String id,final long score){
		Logger.log(Rank.class, "提交排行榜, ID："+id+", 分数: "+score);
		
		runInUI(new Runnable() {
			@Override
			public void run() {
				// A disconnected client only triggers a connect. The score is not retried, so
				// Unity must submit again after GoogleClient reports onConnected.
				if(!mGoogleApiClient.isConnected()){
					mGoogleApiClient.connect();
				}else{
					Games.Leaderboards.submitScore(mGoogleApiClient, id, score);
				}
			}
		});
	}

	// 打开排行榜
	public void ShowLeaderboards(final String id) {
		Logger.log(Rank.class, "打开排行榜, ID："+id);
		runInUI(new Runnable() {
			@Override
			public void run() {
				if(mGoogleApiClient.isConnected()){
					// Opens the leaderboard screen for the given ID on the current Unity activity,
					// using request code 100.
					UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), 100);
				}else{
					mGoogleApiClient.connect();
				}
			}
		});
	}

}
