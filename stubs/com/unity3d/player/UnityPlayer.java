// Stand-in for the Unity player, the host that loads this plug-in: only the members the plug-in calls.
// A message that Unity would receive is logged as "Unity: <object>.<method>(<message>)".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
