/*
 * Drives Pay's purchase path against PlayStoreStandIn. start() optionally registers the store
 * binding, builds Pay and idles, so billing setup has finished before Buy. log() reads captured
 * messages by tag and is shared with the other tests. logged() looks for Logger lines under
 * "Unity_Google_" plus the class name. The tests cover a cancel, a bad signature, a missing
 * service, success followed by consumption, and results arriving after destroy.
 */
package com.solbeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;
import com.solbeBex.util.IabResult;
import com.solbeBex.util.Purchase;
import com.tj.sdk.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Each test instance gets its own store, so purchases recorded with own() do not carry over.
     */
    PlayStoreStandIn store = new PlayStoreStandIn(RuntimeEnvironment.getApplication());

    ActivityController<Pay> start(boolean withStore) {
        if (withStore) shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        ActivityController<Pay> pay = Robolectric.buildActivity(Pay.class).setup();
        // Runs onServiceConnected, so setup has finished before the test calls Buy.
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /** The messages logged under tag; under "Unity", what Unity received. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    static boolean logged(String className, String start) {
        return ShadowLog.getLogsForTag("Unity_Google_" + className).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void appStartsBusinessLibAndBuyEndsInStoreAnswer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Checks that the application's startup already ran before any activity existed.
        assertTrue(ShadowLog.getLogsForTag("BusinessLib").get(0).msg.contains("YOUR_APP_KEY"));
        Pay pay = start(true).get();
        pay.Buy("coins");
        Instrumentation.ActivityResult answer = store.purchaseScreenAnswer();
        // The store's answer is a user cancel (code 1), which Unity is expected to see as Fail.
        pay.onActivityResult(Pay.RC_REQUEST, answer.getResultCode(), answer.getResultData());
        assertEquals(List.of("TJSDK.OnPayCallBack(Fail)"), log("Unity"));
    }

    @Test
    public void badSignatureFails() {
        Pay pay = start(true).get();
        pay.Buy("coins");
        // This signature is one the test expects verification to reject, and that rejection yields
        // code -1003 and Fail.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t\"}");
        pay.onActivityResult(Pay.RC_REQUEST, Activity.RESULT_OK, paid);
        assertTrue(logged("com.solbeBex.util.IabHelper", "Purchase signature verification FAILED."));
        assertEquals(List.of("TJSDK.OnPayCallBack(Fail)"), log("Unity"));
    }

    @Test
    public void noBillingServiceFails() {
        // With no service registered, setup fails, so Buy is expected to reach Unity as Fail.
        start(false).get().Buy("coins");
        assertEquals(List.of("TJSDK.OnPayCallBack(Fail)"), log("Unity"));
    }

    @Test
    public void successReachesUnityAndIsConsumed() throws Exception {
        store.own("token-1");
        Pay pay = start(true).get();
        // Calling the listener directly skips the purchase screen and the signature check. token-1
        // is owned, so consumption can succeed.
        pay.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                new Purchase("{\"productId\":\"gems\",\"purchaseToken\":\"token-1\"}"));
        assertEquals(List.of("TJSDK.OnPayCallBack(Successful:gems)"), log("Unity"));
        // Consumption finishes on a background thread, so the loop polls up to 100 times, 20 ms
        // apart, idling the looper each time to run the posted callback.
        for (int i = 0; i < 100 && !logged("com.solbeBex.Pay", "Consumption successful"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("com.solbeBex.Pay", "Consumption successful"));
    }

    @Test
    public void resultsAfterDestroyAreIgnored() {
        ActivityController<Pay> controller = start(true);
        Pay pay = controller.get();
        pay.Buy("coins");
        controller.pause().stop().destroy();
        Instrumentation.ActivityResult answer = store.purchaseScreenAnswer();
        pay.onActivityResult(Pay.RC_REQUEST, answer.getResultCode(), answer.getResultData());
        pay.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(1, "cancelled"), null);
        // After destroy, Unity should get nothing, from the store's answer or from a direct
        // listener call.
        assertEquals(List.of(), log("Unity"));
    }
}
