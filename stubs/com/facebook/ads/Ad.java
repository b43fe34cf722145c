// Stand-in for Facebook Audience Network (an ad service that needs its ad server): only the members the plug-in calls.
package com.facebook.ads;

public interface Ad {
}
