/*
 * Checks that showLog(false) suppresses both logs and toasts, and that showToast(true) toasts
 * error lines with a prefix.
 */
package com.solbeBex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbeBex.Pay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void defaults() {
        Logger.showLog(true);
        Logger.showToast(false);
    }

    @Test
    public void showLogSilencesAndShowToastToasts() {
        Robolectric.buildActivity(Pay.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Logger.showLog(false);
        Logger.log(LoggerTest.class, "quiet");
        Logger.logError(LoggerTest.class, "quiet");
        // With logging off, not even logError leaves a line or a toast.
        assertEquals(0, ShadowLog.getLogsForTag("Unity_Google_com.solbeBex.util.LoggerTest").size());
        assertNull(ShadowToast.getTextOfLatestToast());
        Logger.showLog(true);
        Logger.showToast(true);
        Logger.logError(LoggerTest.class, "boom");
        assertEquals("boom", ShadowLog.getLogsForTag("Unity_Google_com.solbeBex.util.LoggerTest").get(0).msg);
        // An error toast adds the "错误: " prefix, while the log line stays unprefixed.
        assertEquals("错误: boom", ShadowToast.getTextOfLatestToast());
    }
}
