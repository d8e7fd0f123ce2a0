/*
 * Checks the media player plugin's play action through the same bridge: arguments go in as a JSON
 * array, and the player activity it starts is read from the shadow of the page's activity. For the
 * error cases the finished player's result is fed back to that activity, and the text the page
 * then gets must hold the mpError code. Every media source is given a fixed length before each
 * test, and leftover players are destroyed after it.
 */
package com.vallatia.whitebeam.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cyrelor.entertainment.Bridge;
import com.vallatia.banyan.devices.sdk.android.dm.timechecker.SystemTime;
import com.vallatia.banyan.devices.sdk.android.drm.player.PlayReadyPlayerActivity;
import com.vallatia.banyan.devices.sdk.android.drm.player.PlayReadyPlayerActivityTest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WBMediaPlayerTest {

    private Bridge bridge;
    /** What the page was told while play ran. */
    private String page;

    @After
    public void destroyPlayers() {
        new PlayReadyPlayerActivityTest().destroyPlayers();
    }

    @Before
    public void startTheApp() {
        // Every source reports 10000 ms and prepares with no delay, so no real media decoding is
        // needed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        bridge = Bridge.start();
    }

    private ShadowActivity.IntentForResult play(String... args) {
        // The exec answer is kept in page; the return is the next activity started for a result,
        // or null if play started none.
        page = bridge.exec("WBMediaPlayer", "play", new JSONArray(java.util.Arrays.asList(args)).toString());
        return shadowOf(bridge.activity()).getNextStartedActivityForResult();
    }

    /** Hands the finished player's result back to the page's activity; returns what the page is told. */
    private String returnToPage(ShadowActivity.IntentForResult started, PlayReadyPlayerActivity player) {
        // The result code and intent are only final once the player is finishing.
        assertTrue(player.isFinishing());
        // Delivers the result as the page activity's onActivityResult; retrieve then gets what the
        // plugin queued.
        shadowOf(bridge.activity()).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        return bridge.retrieve();
    }

    @Test
    public void playStartsThePlayerWithItsExtras() {
        // With a path but no title, play starts no activity.
        assertNull(play("/sdcard/movie.mp4"));
        ShadowActivity.IntentForResult started = play("/sdcard/movie.mp4", "My movie");
        assertEquals(PlayReadyPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("/sdcard/movie.mp4", started.intent.getStringExtra("VIDEO_PATH"));
        assertEquals("My movie", started.intent.getStringExtra("TITLE"));
        // The default false makes the test fail if the extra is missing.
        assertTrue(started.intent.getBooleanExtra("CLOSE_ON_COMPLETE", false));
    }

    @Test
    public void backClosesThePlayerOnlyAndTellsThePageNothing() throws Exception {
        ShadowActivity.IntentForResult started = play(PlayReadyPlayerActivityTest.file("movie.mp4", "media").getPath(), "Movie");
        PlayReadyPlayerActivity player = PlayReadyPlayerActivityTest.start(started.intent);
        player.onBackPressed();
        String page = returnToPage(started, player);
        // String.valueOf because retrieve can return null when nothing was queued.
        assertFalse(page, String.valueOf(page).contains("mpError"));
        // Only the player closes, not the page's activity.
        assertFalse(bridge.activity().isFinishing());
    }

    @Test
    public void aBadTimeCheckFiresMpError1404() {
        // the server's time, stored a moment ago, is a day behind the device clock
        SystemTime time = new SystemTime();
        // 24 * 3600 * 1000 = 86400000 ms, one day.
        time.setServerTime(bridge.activity(), System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Elapsed time stored now marks the server time as just recorded, so the day's gap alone
        // decides the check.
        time.setElapsedTime(bridge.activity(), SystemClock.elapsedRealtime());
        // The failed check stops play from starting the player at all.
        assertNull(play("/sdcard/movie.mp4", "My movie"));
        page += bridge.retrieve();
        assertTrue(page, page.contains("cordova.fireDocumentEvent('mpError', {code: '1404'});") && page.contains("TimeChecker BAD"));
    }

    @Test
    public void aMissingFileFiresMpError1401() {
        // No file exists at this path in the cache folder.
        ShadowActivity.IntentForResult started = play(bridge.activity().getCacheDir() + "/none.mp4", "None");
        String page = returnToPage(started, PlayReadyPlayerActivityTest.start(started.intent));
        assertTrue(page, page.contains("cordova.fireDocumentEvent('mpError', {code: '1401'});"));
    }

    @Test
    public void aPlayReadyFileWithoutLicenceFiresMpError1402() throws Exception {
        // A protected file for which no licence has been acquired.
        String path = PlayReadyPlayerActivityTest.file("movie.pyv", "<KID>a1b2</KID>").getPath();
        ShadowActivity.IntentForResult started = play(path, "Protected");
        String page = returnToPage(started, PlayReadyPlayerActivityTest.start(started.intent));
        assertTrue(page, page.contains("{code: '1402'}"));
    }

    @Test
    public void anExternalDisplayFiresMpError1403() throws Exception {
        ShadowActivity.IntentForResult started = play(PlayReadyPlayerActivityTest.file("movie.mp4", "media").getPath(), "Movie");
        PlayReadyPlayerActivity player = PlayReadyPlayerActivityTest.start(started.intent);
        // The controls are shown before any second display exists.
        assertTrue(PlayReadyPlayerActivityTest.view(player, "pauseButton").isShown());
        ShadowDisplayManager.addDisplay("w640dp-h480dp");
        // Runs the queued display-change callbacks so the player reacts and finishes before its
        // result is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        String page = returnToPage(started, player);
        assertTrue(page, page.contains("{code: '1403'}"));
    }
}
