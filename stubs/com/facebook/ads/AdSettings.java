// Stand-in for Facebook Audience Network, an ad service: only the members the plug-in calls.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
        Log.i("AdSettings", "test device added: " + deviceIdHash);
    }
}
