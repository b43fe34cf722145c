/*
 * Runs the same two scenarios against Rank and TJGooglePlay through method references. The method
 * string serves both as the leaderboard id and as the Unity method name expected in the log.
 * Online, the checks are one connect message, three submits and a screen for request 100 that
 * carries the best score. Offline, each call is expected to report error 7 and to open no screen.
 */
package com.solbeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ObriVio.TJGooglePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Rank and TJGooglePlay do the same job, each reporting to its own Unity method. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {
    /**
     * Each test gets a fresh Pay, and the screens started for a result are read from this
     * activity's shadow.
     */
    ShadowActivity unityActivity = shadowOf(Robolectric.buildActivity(Pay.class).setup().get());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void connectSubmitAndShow(String method, Runnable init, BiConsumer<String, Long> submit, Consumer<String> show) {
        init.run();
        // Idling lets the connection callback run before any score is submitted.
        idle();
        submit.accept(method, 50L);
        submit.accept(method, 70L);
        submit.accept(method, 60L);
        show.accept(method);
        ShadowActivity.IntentForResult screen = unityActivity.getNextStartedActivityForResult();
        assertEquals(100, screen.requestCode);
        assertEquals(method, screen.intent.getStringExtra("leaderboardId"));
        // The best of 50, 70 and 60 is 70, not the last score submitted, which was 60.
        assertEquals(70L, screen.intent.getLongExtra("bestScore", 0));
        // Only the connect reaches Unity, so the submits and the show must send nothing.
        assertEquals(List.of("TJSDK." + method + "(onConnected)"), PayTest.log("Unity"));
    }

    void reconnectWhileDisconnected(String method, Runnable init, BiConsumer<String, Long> submit, Consumer<String> show) {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        init.run();
        idle();
        submit.accept(method, 10L);
        idle();
        show.accept(method);
        idle();
        assertNull(unityActivity.getNextStartedActivityForResult());
        String failed = "TJSDK." + method + "(onConnectionFailed  getErrorCode:7)";
        // Three identical failures are expected, one each after Init, SubmitScore and
        // ShowLeaderboards.
        assertEquals(List.of(failed, failed, failed), PayTest.log("Unity"));
    }

    @Test
    public void rankConnectsSubmitsAndShows() {
        Rank rank = new Rank();
        connectSubmitAndShow("GoogleClient", rank::Init, rank::SubmitScore, rank::ShowLeaderboards);
    }

    @Test
    public void rankReconnectsWhileDisconnected() {
        Rank rank = new Rank();
        reconnectWhileDisconnected("GoogleClient", rank::Init, rank::SubmitScore, rank::ShowLeaderboards);
    }

    @Test
    public void tjGooglePlayConnectsSubmitsAndShows() {
        TJGooglePlay play = new TJGooglePlay();
        connectSubmitAndShow("debug", play::Init, play::SubmitScore, play::ShowLeaderboards);
    }

    @Test
    public void tjGooglePlayReconnectsWhileDisconnected() {
        TJGooglePlay play = new TJGooglePlay();
        reconnectWhileDisconnected("debug", play::Init, play::SubmitScore, play::ShowLeaderboards);
    }
}
