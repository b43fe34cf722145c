/*
 * Sends one INSTALL_REFERRER broadcast to this app and checks that three receivers each log the
 * referrer, in the expected order.
 */
package com.ObriVio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    @Test
    public void referrerBroadcastReachesAllThreeReceiversInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        // Delivery happens on the main looper, so nothing is logged until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the referrer lines are kept, which drops other startup output such as
            // BusinessLib's init line.
            if (item.msg.startsWith("referrer:")) lines.add(item.tag + " " + item.msg);
        }
        // List equality checks the order of the lines as well as their text.
        assertEquals(List.of("MultipleInstallBroadcastReceiver referrer: utm_source=test",
                "ObriVioBroadcastReceiver referrer: utm_source=test",
                "StrategyReceiver referrer: utm_source=test"), lines);
    }
}
