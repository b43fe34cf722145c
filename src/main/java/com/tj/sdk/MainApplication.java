/*
 * Initializes BusinessLib with the application context and an app key string when the application
 * process starts.
 */
package com.tj.sdk;

import android.app.Application;

import com.business.scene.BusinessLib;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BusinessLib.init(this, "YOUR_APP_KEY");
    }

}
