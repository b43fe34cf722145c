// Stand-in for the Business SDK (an ad and analytics service): init only logs what it was given.
package com.business.scene;

import android.content.Context;
import android.util.Log;

public class BusinessLib {
    public static void init(Context context, String appKey) {
        Log.i("BusinessLib", "init key " + appKey + " for " + context.getPackageName());
    }
}
