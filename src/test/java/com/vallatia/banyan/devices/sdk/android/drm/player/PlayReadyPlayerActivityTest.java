/*
 * Drives PlayReadyPlayerActivity under Robolectric. start builds the activity from an intent,
 * calls surfaceCreated on the fake surface holder's callbacks and idles the main looper, and views
 * are found by resource name. ShadowMediaPlayer reports 10 s of media for every source, so the
 * expected times, the seek arithmetic and completion all follow from that length. Each controller
 * that start creates is kept in STARTED and torn down after every test, so no player outlives its
 * test.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.microsoft.playready2.MediaStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayReadyPlayerActivityTest {

    private PlayReadyPlayerActivity activity;

    static final List<ActivityController<PlayReadyPlayerActivity>> STARTED = new ArrayList<>();

    /** Destroys the players started, as the system does once they are finished. */
    @After
    public void destroyPlayers() {
        for (ActivityController<PlayReadyPlayerActivity> controller : STARTED) {
            // Pausing, stopping, then destroying retraces the lifecycle back from the resumed
            // state that setup reached.
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    @Before
    public void tellTheMediaPlayerAboutFiles() {
        // 10 s of media, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    /**
     * Writes the text as UTF-8 into the app cache directory, overwriting any file of the same
     * name.
     */
    public static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /** Starts the player with the intent WBMediaPlayer sends and gives it its surface, as the window system would. */
    public static PlayReadyPlayerActivity start(Intent intent) {
        STARTED.add(Robolectric.buildActivity(PlayReadyPlayerActivity.class, intent).setup());
        PlayReadyPlayerActivity activity = STARTED.get(STARTED.size() - 1).get();
        // A finishing activity has nothing left to play, so its surface is not given the
        // callbacks.
        if (!activity.isFinishing()) {
            SurfaceView surface = (SurfaceView) view(activity, "videoSurface");
            SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // Without a real window, the test calls surfaceCreated itself on each callback the
            // activity registered.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private PlayReadyPlayerActivity play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // CLOSE_ON_COMPLETE is what the completion test relies on to see the activity finish on
        // its own.
        activity = start(new Intent(context, PlayReadyPlayerActivity.class)
                .putExtra(PlayReadyPlayerActivity.VIDEO_PATH, file("movie.mp4", "media").getPath())
                .putExtra(PlayReadyPlayerActivity.VIDEO_TITLE, "My movie").putExtra("CLOSE_ON_COMPLETE", true));
        return activity;
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String time() {
        return ((TextView) view(activity, "currTime")).getText().toString();
    }

    /**
     * Polls up to 300 × 20 ms, about 6 s, idling the main looper each round. It then asserts the
     * condition, so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void playsPausesSeeksAndShowsTheTime() throws Exception {
        play();
        assertEquals("My movie", ((TextView) view(activity, "contentTitle")).getText().toString());
        assertEquals(View.GONE, view(activity, "progressBarBuffering").getVisibility());
        assertTrue(view(activity, "pauseButton").isShown());
        assertFalse(view(activity, "playButton").isShown());

        // Advancing the looper clock by 2 s moves playback to 00:00:02. waitFor then lets the
        // label catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> time().equals("00:00:02"));
        view(activity, "pauseButton").performClick();
        assertTrue(view(activity, "playButton").isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view(activity, "playButton").performClick();
        assertTrue(view(activity, "pauseButton").isShown());

        // the thumb is dragged to 70 % and held past a tick of the progress timer
        SeekBar seekBar = (SeekBar) view(activity, "seekBar");
        // The x position at 70 % of the track, measured inside the padding.
        float x = seekBar.getPaddingLeft() + 0.7f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Pressing near the left edge and then moving to x drags the thumb rather than tapping.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getPaddingLeft() + 1, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        int dragged = seekBar.getProgress();
        // A progress near 700 implies a range of 1000 for 10 s, so dragged / 100 gives seconds.
        // For example, 700 gives "00:00:07".
        assertTrue(dragged > 690 && dragged < 710);
        String draggedTime = String.format("00:00:%02d", dragged / 100);
        // About 2.5 s of real time with idles lets the progress timer tick. The checks after it
        // show that the timer leaves a held thumb and its label alone.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dragged, seekBar.getProgress());
        assertEquals(draggedTime, time());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        PIKSPlayer player = (PIKSPlayer) field(activity, "player");
        // Position is in ms, so progress 700 means 7000 ms. The seek happens only when the thumb
        // is released.
        waitFor(() -> player.getCurrentPosition() == dragged * 10);
        waitFor(() -> time().equals(draggedTime) && seekBar.getProgress() == dragged);
    }

    /**
     * getDeclaredField only searches the owner's own class, so the named field must be declared
     * there and not in a superclass.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void anAudioTrackIsChosenFromTheList() throws Exception {
        // The file text lists two AUDIO tracks. The test expects them offered as English and
        // French, in that order.
        String path = file("movie.ismv", "<AUDIO>eng</AUDIO><AUDIO>fra</AUDIO>").getPath();
        activity = start(new Intent(RuntimeEnvironment.getApplication(), PlayReadyPlayerActivity.class)
                .putExtra(PlayReadyPlayerActivity.VIDEO_PATH, path).putExtra(PlayReadyPlayerActivity.VIDEO_TITLE, "Clear"));
        View selector = view(activity, "languageSelector");
        assertTrue(selector.isShown());
        selector.performClick();
        assertTrue(view(activity, "options_area").isShown());
        ListView list = (ListView) ((ViewGroup) view(activity, "options_area")).getChildAt(0);
        assertEquals(List.of("English", "French"), List.of(list.getItemAtPosition(0), list.getItemAtPosition(1)));

        // Choosing row 1 should switch the player to the fra stream. That stream is read through
        // three private fields.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Object player = field(field(field(activity, "player"), "mediaPlayer"), "mediaPlayer");
        assertEquals("fra", ((MediaStream) field(player, "currentAudioStream")).getLanguage());
        // Views rebuilt from the adapter show the chosen track in bold and the other in normal
        // style.
        TextView french = (TextView) list.getAdapter().getView(1, null, list);
        TextView english = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(Typeface.BOLD, french.getTypefaceStyle());
        assertEquals(Typeface.NORMAL, english.getTypefaceStyle());
    }

    @Test
    public void hidesTheControlsAfterFiveSecondsAndShowsThemOnATouch() throws Exception {
        play();
        View seekBar = view(activity, "seekBar");
        assertTrue(seekBar.isShown());
        // After 4 s the controls must still show. waitFor then allows up to about 6 s more for
        // them to hide, which brackets a 5 s timeout.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seekBar.isShown());
        waitFor(() -> !seekBar.isShown());

        long now = SystemClock.uptimeMillis();
        // A touch down on the player root should bring the controls back at once, with no looper
        // idle.
        view(activity, "piks_player").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(seekBar.isShown());
    }

    @Test
    public void theDoneButtonClosesThePlayerWithResultOk() throws Exception {
        play();
        view(activity, "doneButton").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void completionReturnsResultOk() throws Exception {
        play();
        assertFalse(activity.isFinishing());
        // 11 s passes the 10 s end of the media. With CLOSE_ON_COMPLETE set, the activity should
        // finish with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
