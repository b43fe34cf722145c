// Stand-in for the AppsFlyer install-referrer receiver (an attribution service): it logs the referrer it gets.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MultipleInstallBroadcastReceiver", "referrer: " + intent.getStringExtra("referrer"));
    }
}
