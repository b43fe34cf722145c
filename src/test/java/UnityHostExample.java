/*
 * Plays Unity in one Robolectric test that prints a walkthrough and asserts nothing. It registers
 * PlayStoreStandIn as the bound billing service and builds Pay, then calls each plug-in class in
 * the order Unity's scripts would. step() drains the main looper before each heading, so the
 * callbacks from earlier calls print under the earlier heading. Log lines go to stdout once
 * ShadowLog.stream is set.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import com.ObriVio.TJGooglePlay;
import com.android.vending.billing.PlayStoreStandIn;
import com.elmerel.main;
import com.solbeBex.Pay;
import com.solbeBex.Rank;
import com.solbeBex.util.Logger;
import com.tj.sdk.TJFacebookAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the Unity host. Robolectric starts the manifest's application (MainApplication),
 * then the launcher activity Pay with the Play store stand-in as its billing service; then every
 * job is called as Unity's scripts call it. "I/Unity: TJSDK.…" lines are what Unity receives.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    static void step(String what) {
        // Idling first runs the callbacks posted by the calls above before the next heading is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("--- " + what);
    }

    @Test
    public void runAsUnityWould() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("--- " + app.getClass().getName() + " started");
        // Replays the logs captured while the application started, because streaming is switched
        // on only on the next line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
        ShadowLog.stream = System.out;
        PlayStoreStandIn store = new PlayStoreStandIn(app);
        // Registered before Pay is built, so that any bindService made while Pay starts reaches
        // this store object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "billing"), store);
        Pay pay = Robolectric.buildActivity(Pay.class).setup().get();

        step("TJFacebookAD");
        TJFacebookAD ad = new TJFacebookAD();
        ad.Init("banner-placement", "interstitial-placement");
        // This call comes before any idle. AdsTest expects such an early call to report NoAD.
        ad.ShowInterstitial("before-load");
        step("ads loaded");
        ad.ShowBanner(true);
        ad.UpdateBannerPos(Gravity.TOP | Gravity.CENTER);
        ad.ShowInterstitial("level-end");
        step("com.elmerel.main");
        main simple = new main();
        simple.InitFacebook("simple-placement", "null");
        step("loaded");
        simple.ShowFacebookAd();
        simple.LoadFacebook();
        step("Rank");
        Rank rank = new Rank();
        rank.Init();
        step("connected");
        rank.SubmitScore("board-1", 1200);
        rank.ShowLeaderboards("board-1");
        step("TJGooglePlay");
        TJGooglePlay play = new TJGooglePlay();
        play.Init();
        step("connected");
        play.SubmitScore("board-2", 900);
        play.ShowLeaderboards("board-2");
        // Shows the request that ShowLeaderboards started for a result from Pay, including the
        // extras LeaderboardsTest checks.
        System.out.println("leaderboard screen: " + shadowOf(pay).getNextStartedActivityForResult().intent.getExtras());
        step("INSTALL_REFERRER broadcast");
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=example"));
        step("Logger");
        Logger.showToast(true);
        Logger.log(UnityHostExample.class, "a log line and a toast");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Logger.showToast(false);
        step("Pay.Buy");
        pay.Buy("coins_100");
        Instrumentation.ActivityResult answer = store.purchaseScreenAnswer();
        // 10001 must equal the request code the purchase flow used, because
        // IabHelper.handleActivityResult ignores any other. The store answers RESULT_CANCELED with
        // code 1.
        shadowOf(pay).callOnActivityResult(10001, answer.getResultCode(), answer.getResultData());
        step("done");
    }
}
