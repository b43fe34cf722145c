/*
 * Forwards a single install broadcast to three receivers in a fixed order, and each one is given
 * the same context and intent.
 */
package com.ObriVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		new com.appsflyer.MultipleInstallBroadcastReceiver().onReceive(context, intent);
		new com.obrivio.ObriVioBroadcastReceiver().onReceive(context, intent);
		new com.strategy.sdk.StrategyReceiver().onReceive(context, intent);
	}

}
