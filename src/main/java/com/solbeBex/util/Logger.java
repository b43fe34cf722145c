/*
 * Static logging helper that writes to logcat and can also echo each message as a short toast; two
 * global flags switch each output on or off.
 */
package com.solbeBex.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * 日志打印类，方便测试
 *
 */
public class Logger {
    private static String TAG = "Unity_Google_";
    public static boolean openLog = true;// log打印开关
    public static boolean openToast = false;// toast提示开关
    static Activity mActivity;

    public static void showLog(boolean isShow) {
        Logger.openLog = isShow;
    }

    /**
     * Also captures the current Unity activity, which toasts are built on, so toasts work only
     * after this has been called.
     */
    public static void showToast(boolean isShow) {
        mActivity = UnityPlayer.currentActivity;
        Logger.openToast = isShow;
    }

    public static void log(Class<?> clazz, String msg) {
        if (openLog) {
            // The tag is the prefix plus the caller's full class name, e.g. com.a.B logs under
            // Unity_Google_com.a.B.
            Log.i(TAG + clazz.getName(), msg);
        }

        if (openToast) {
            // Any exception from building or showing the toast is dropped so a failed toast does
            // not interrupt the caller.
            try {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    public static void logError(Class<?> clazz, String errorMsg) {
        if (openLog) {
            Log.e(TAG + clazz.getName(), errorMsg);
        }
        if (openToast) {
            try {
                Toast.makeText(mActivity, "错误: " + errorMsg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
