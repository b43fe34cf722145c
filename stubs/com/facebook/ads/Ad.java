// Stand-in for Facebook Audience Network, an ad service: only the members the plug-in calls.
package com.facebook.ads;

public interface Ad {
}
