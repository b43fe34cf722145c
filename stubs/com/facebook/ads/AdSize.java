// Stand-in for Facebook Audience Network, an ad service: only the members the plug-in calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
