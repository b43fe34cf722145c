// Stand-in for the Strategy install-referrer receiver (an attribution service): it logs the referrer it gets.
package com.strategy.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StrategyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("StrategyReceiver", "referrer: " + intent.getStringExtra("referrer"));
    }
}
