// Stand-in for the ObriVio install-referrer receiver (an attribution service): it logs the referrer it gets.
package com.obrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ObriVioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ObriVioBroadcastReceiver", "referrer: " + intent.getStringExtra("referrer"));
    }
}
