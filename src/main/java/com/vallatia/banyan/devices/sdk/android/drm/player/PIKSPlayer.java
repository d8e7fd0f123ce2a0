/*
 * Drives full-screen playback of one local video file inside the given Activity. The constructor
 * inflates the player layout and sets it as the content view, builds the VideoControlView, and
 * picks a media player by file extension. Preparation starts once the video surface exists; the
 * prepared callback then starts playback, a one-second progress timer and a five-second auto-hide
 * of the controls. Seeks run through PIKSPlayerSeekToTask back onto the UI thread, and
 * seekToTaskRunning keeps the progress timer from moving the seek bar meanwhile. Errors and
 * completion are posted as PlayerEvent objects on the shared EventHandler. release() stops the
 * timers, frees the media player and unregisters.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.microsoft.playready2.AggregateException;
import com.microsoft.playready2.DrmException;
import com.microsoft.playready2.MediaException;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.notification.PlayerEvent;
import com.vallatia.banyan.devices.sdk.android.dm.outputblocker.DMOutputListener;
import com.vallatia.banyan.devices.sdk.android.dm.outputblocker.event.OutputEvent;
import com.vallatia.banyan.devices.sdk.android.drm.playready.exception.PIKSPRException;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Timer;
import java.util.TimerTask;

public final class PIKSPlayer implements SurfaceHolder.Callback {
    public static final String VIDEO_PATH = "VIDEO_PATH";

    /**
     * Period of the progress timer: the seek bar and time label refresh once every 1000 ms.
     */
    private static final long PROGRESS_TIMER_PERIOD = 1 * 1000;
    private static final long SECONDS_IN_MILLIS = 1000;
    /**
     * Milliseconds the control panel stays up during playback before it hides itself.
     */
    private static final int HIDE_CONTROLS_TIME = 5 * 1000;
    private static final String TAG = null;
    private ProgressBar progressBarBuffering;
    private SurfaceView mVideoSurface;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceAdded;
    /**
     * Cleared by the first surfaceCreated, so prepareAsync runs once per media player.
     */
    private boolean mPlayerNewlyCreated;
    private VideoControlView controlView;
    /**
     * Set while a seek from the seek bar is pending and cleared in
     * PIKSPlayerSeekToTask.onPostExecute; while set, new seeks and progress updates are skipped.
     */
    protected boolean seekToTaskRunning;
    private boolean seekBarHeld;
    private AsyncTask<Void, Void, Void> seekToTask;
    private Timer progressTimer;
    /**
     * The only HideControlTask allowed to hide the panel; a fired task compares itself against
     * this field.
     */
    private HideControlTask hideTask;
    private Timer controlViewTimer;
    private PIKSMediaPlayerI mediaPlayer;
    private String videoPath;
    private Context context;
    private View playerView;
    private String videoTitle;
    /**
     * Index of the last audio track chosen from the language list.
     */
    private int currentLanguageItem;
    private DMOutputListener mOutputListener;

    private static EventHandler eventHandler;

    /**
     * The position is the row index of the language list, which is built in the same order as
     * audioTrackList().
     */
    private AdapterView.OnItemSelectedListener onAudioTrackSelectedListener = new AdapterView.OnItemSelectedListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectAudioTrack(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private View.OnClickListener onPlayListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onClick(View view) {
            play();
        }
    };

    private View.OnClickListener onPauseListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onClick(View view) {
            pause();
        }
    };

    /**
     * Seek bar callbacks can arrive in quick succession while dragging. seekToTaskRunning and
     * seekToTask track any seek already in progress; seekBarHeld, a held thumb.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags move the time label, and they move it to the dragged position: with a
            // 120000 ms duration, progress 500 of 1000 shows 00:01:00. Programmatic updates from
            // updateProgress are ignored here.
            if (fromUser && mediaPlayer != null) {
                controlView.updateTime(defaultTimeId(), mediaPlayer.getDuration() * progress / seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is held, the panel does not auto-hide and updateProgress leaves the
            // bar alone.
            seekBarHeld = true;
            stopHideControlTask();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarHeld = false;
            startHideControlTask();
            // A release while another seek is still pending is dropped, and the bar stays where
            // the user left it until progress updates resume.
            if (mediaPlayer == null || seekToTaskRunning) {
                return;
            }
            seekToTaskRunning = true;
            // The controls stay disabled until the player's seek-complete callback reaches
            // onSeekDone.
            controlView.blockControls(true);
            // Target in milliseconds: a duration of 120000 and progress 250 of 1000 give 30000.
            PIKSPlayerSeekToTask task = new PIKSPlayerSeekToTask(this, mediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
            task.player = PIKSPlayer.this;
            // Kept so release() can cancel it.
            seekToTask = task.execute();
        }
    };

    private View.OnClickListener onDoneListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onClick(View view) {
            postComplete();
        }
    };

    private View.OnClickListener onBackgroundClickListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onClick(View view) {
            // Tapping the panel's background hides it.
            showHideControlPanel(false);
        }
    };

    private View.OnClickListener onLanguageIconListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {}

        @Override
        public void onClick(View view) {
            // Opening or closing the language list restarts the auto-hide countdown.
            startHideControlTask();
        }
    };

    static {
        __scpClassInit();
    }

    {
        // Runs before the constructor body, so the player is subscribed before any view or media
        // player exists; release() undoes it.
        eventHandler = EventHandler.getInstance();
        eventHandler.register(this);
    }

    /**
     * Sets up the views and starts loading videoPath at once. The context must be an Activity,
     * because initialize and the timer tasks cast it.
     */
    public PIKSPlayer(Context context, String videoPath, String videoTitle) {
        initialize(context, videoPath, videoTitle);
    }

    static void __scpClassInit() {}

    private void initialize(Context context, String videoPath, String videoTitle) {
        this.context = context;
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.mPlayerNewlyCreated = true;
        // Layouts and ids are looked up by name at run time through resId.
        this.playerView = LayoutInflater.from(context).inflate(resId("piks_player", "layout"), null);
        this.mVideoSurface = (SurfaceView) playerView.findViewById(resId("videoSurface", "id"));
        this.progressBarBuffering = (ProgressBar) playerView.findViewById(resId("progressBarBuffering", "id"));
        // surfaceCreated, which prepares the player, fires only after this registration.
        this.mVideoSurface.getHolder().addCallback(this);
        this.playerView.setOnTouchListener(new PIKSPlayerTouchListener(this));
        ((Activity) context).setContentView(playerView);
        this.controlView = addControlView();
        this.mOutputListener = new DMOutputListener(context);
        // A missing file posts an error and leaves mediaPlayer null, so the null-guarded methods
        // do nothing afterwards.
        start(videoPath);
    }

    /**
     * Returns 0 when no resource with that name and type exists in the app package.
     */
    private int resId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Id of the text shown before a position is known; 0 if the string is absent.
     */
    private int defaultTimeId() {
        return resId("player_default_time", "string");
    }

    private static File toFile(String videoPath) {
        return new File(videoPath.startsWith("file:") ? Uri.parse(videoPath).getPath() : videoPath);
    }

    /**
     * Chooses by extension, ignoring case: clip.ISMV plays on PIKSPlayReadyMPV2 on Honeycomb or
     * later, while clip.mp4 plays on PIKSNativeMP.
     */
    private PIKSMediaPlayerI determineMediaPlayer(String videoPath) {
        // PlayReady content (PIFF or PlayReady envelope); anything else plays on the platform player.
        String name = videoPath.toLowerCase(Locale.US);
        if (name.endsWith(".ismv") || name.endsWith(".isma") || name.endsWith(".pyv") || name.endsWith(".pya")) {
            // PlayReady 2.0 from HoneyComb on, PlayReady 1.0 below it, as for the licences.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return new PIKSPlayReadyMPV2(context);
            }
            return new PIKSPlayReadyMP(context);
        }
        return new PIKSNativeMP(context);
    }

    /**
     * Null paths, and paths that are not existing regular files, fail.
     */
    private boolean checkVideoPath(String videoPath) {
        return videoPath != null && toFile(videoPath).isFile();
    }

    /**
     * Returns the text of string player_drm_error_<error> when that resource exists, and otherwise
     * the error text itself.
     */
    private String getErrorDesc(String error) {
        int id = resId("player_drm_error_" + error, "string");
        return id != 0 ? context.getString(id) : error;
    }

    /**
     * Wraps the code in a PlayerEvent for the EventHandler's subscribers, such as
     * PlayReadyPlayerActivity.
     */
    void postError(int errorCode, String errorDesc) {
        eventHandler.post(new PlayerEvent(errorCode));
    }

    /**
     * Code 0 marks completion; it is posted at the end of playback and when Done is tapped.
     */
    void postComplete() {
        eventHandler.post(new PlayerEvent(0));
    }

    /**
     * Creates and wires the media player for the file; preparation waits for surfaceCreated.
     */
    private void start(String videoPath) {
        if (!checkVideoPath(videoPath)) {
            postError(PIKSPRException.PLAYER_FILE_DOES_NOT_EXIST, videoPath);
            return;
        }
        mediaPlayer = determineMediaPlayer(videoPath);
        mediaPlayer.setOnPreparedListener(new PIKSPlayerPreparedListener(this));
        mediaPlayer.setOnCompletionListener(new PIKSPlayerCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PIKSPlayerErrorListener(this));
        mediaPlayer.setOnSeekCompleteListener(new PIKSPlayerSeekCompleteListener(this));
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Each setDataSource failure is posted with its own code, and mediaPlayer keeps the
        // object.
        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(toFile(videoPath)));
        } catch (IOException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_IO_EXCEPTION, e.getMessage());
        } catch (IllegalArgumentException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_ILLEGAL_ARGUMENT_EXCEPTION, e.getMessage());
        } catch (SecurityException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_ILLEGAL_SECURITY_EXCEPTION, e.getMessage());
        } catch (IllegalStateException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_ILLEGAL_STATE_EXCEPTION, e.getMessage());
        }
    }

    /**
     * The extra code is turned into upper-case hex to find the message: extra 255 becomes FF,
     * which looks up player_drm_error_FF.
     */
    void onMediaError(int what, int extra) {
        postError(PIKSPRException.PLAYER_PLAY_READY_ERROR, getErrorDesc(Integer.toHexString(extra).toUpperCase(Locale.US)));
    }

    /**
     * Runs on the UI thread through PIKSPlayerSeekToRunnable; the position is narrowed to int
     * milliseconds for the player.
     */
    void seekTo(long position) {
        try {
            mediaPlayer.seekTo((int) position);
        } catch (IOException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_IO_EXCEPTION, e.getMessage());
        } catch (DrmException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_DRM_EXCEPTION, e.getMessage());
        } catch (MediaException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_MEDIA_EXCEPTION, e.getMessage());
        } catch (AggregateException e) {
            postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_AGGREGATE_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Finishes a seek started from the seek bar: it unblocks the controls and shows the new
     * position.
     */
    void onSeekDone() {
        controlView.blockControls(false);
        updateProgress();
    }

    /**
     * Skipped while a seek is pending or the thumb is held, so the timer does not drag the bar
     * back to the old position.
     */
    void updateProgress() {
        if (mediaPlayer != null && !seekToTaskRunning && !seekBarHeld) {
            controlView.updateSeekBar(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            controlView.updateTime(defaultTimeId(), mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Pauses on an OutputEvent and reports PLAYER_EXTERNAL_DEVICE_DETECTED with the output's
     * display name.
     */
    @Subscribe
    public void onOutputEvent(OutputEvent outputEvent) {
        pause();
        postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_DETECTED, outputEvent.getDisplayName());
    }

    /**
     * 0 before start or after release.
     */
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Attaches the new surface and, the first time only, starts asynchronous preparation;
     * PIKSPlayerPreparedListener continues with startMediaPlayer. With no media player, because
     * the file was missing, only surfaceAdded changes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAdded = true;
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setDisplay(holder);
        if (mPlayerNewlyCreated) {
            // Prepared once, when the first surface is there; later surfaces only take the picture.
            mPlayerNewlyCreated = false;
            try {
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_IO_EXCEPTION, e.getMessage());
            } catch (DrmException e) {
                postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_DRM_EXCEPTION, e.getMessage());
            } catch (MediaException e) {
                postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_MEDIA_EXCEPTION, e.getMessage());
            } catch (AggregateException e) {
                postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_AGGREGATE_EXCEPTION, e.getMessage());
            } catch (IllegalStateException e) {
                postError(PIKSPRException.PLAYER_EXTERNAL_DEVICE_ILLEGAL_STATE_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * Re-fits the video whenever the surface size or format changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        scaleVideo();
    }

    /**
     * Detaches the surface so the player no longer draws into a destroyed one; a later
     * surfaceCreated attaches the new surface without preparing again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAdded = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Indexes the available locales by three-letter ISO language code.
     */
    private Map<String, Locale> getLocaleMap() {
        Map<String, Locale> locales = new HashMap<String, Locale>();
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                // Locales that share a language code overwrite each other, so one locale per code
                // remains; that is enough to get the language name.
                locales.put(locale.getISO3Language(), locale);
            } catch (MissingResourceException e) {
                // no three-letter code for this locale
            }
        }
        return locales;
    }

    /**
     * Turns track codes into display names in the default locale and keeps unknown codes as they
     * are: with an English default locale, [ENG, xyz] becomes [English, xyz].
     */
    private ArrayList<String> from3LetterToLanguageName(ArrayList<String> languages) {
        Map<String, Locale> locales = getLocaleMap();
        ArrayList<String> names = new ArrayList<String>();
        for (String language : languages) {
            Locale locale = locales.get(language.toLowerCase(Locale.US));
            names.add(locale != null ? locale.getDisplayLanguage() : language);
        }
        return names;
    }

    /**
     * show(true) also restarts the auto-hide countdown through PIKSPlayerControlViewCallback.
     */
    void showHideControlPanel(boolean show) {
        if (show) {
            controlView.show(true);
        } else {
            controlView.hide();
        }
    }

    /**
     * Bundles this player's listeners into a container that the VideoControlView wires to its
     * widgets.
     */
    private VideoControlView addControlView() {
        ControlViewCallbackContainer callbacks = new ControlViewCallbackContainer();
        callbacks.setPlayButtonListener(onPlayListener);
        callbacks.setPauseButtonListener(onPauseListener);
        callbacks.setDoneButtonListener(onDoneListener);
        callbacks.setBackGroundViewListener(onBackgroundClickListener);
        callbacks.setLanguageIconListener(onLanguageIconListener);
        callbacks.setSeekBarListener(onSeekBarChangeListener);
        callbacks.setAudioTrackSelectedListener(onAudioTrackSelectedListener);
        callbacks.setVideoControlViewCallback(new PIKSPlayerControlViewCallback(this));
        return new VideoControlView(context, playerView, videoTitle, callbacks);
    }

    private void addLanguages(PIKSMediaPlayerI mediaPlayer, VideoControlView controlView) {
        ArrayList<String> languages = mediaPlayer.audioTrackList();
        // The selector appears only for two or more tracks; null or a single track leaves it
        // hidden.
        if (languages != null && languages.size() > 1) {
            controlView.addLanguageItems(from3LetterToLanguageName(languages));
        }
    }

    /**
     * Replaces any pending countdown with a new five-second one, but only while playing, so a
     * paused player keeps the panel up.
     */
    void startHideControlTask() {
        stopHideControlTask();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // A daemon timer never keeps the process alive. A fresh one is made each time because
            // a cancelled Timer cannot schedule again.
            controlViewTimer = new Timer(true);
            hideTask = new HideControlTask();
            controlViewTimer.schedule(hideTask, HIDE_CONTROLS_TIME);
        }
    }

    void stopHideControlTask() {
        // Clearing hideTask first makes a task already handed to the UI thread do nothing.
        hideTask = null;
        if (controlViewTimer != null) {
            controlViewTimer.cancel();
            controlViewTimer = null;
        }
    }

    /**
     * Called when preparation finishes.
     */
    void startMediaPlayer() {
        progressBarBuffering.setVisibility(View.GONE);
        scaleVideo();
        addLanguages(mediaPlayer, controlView);
        // Started before the panel is shown, so startHideControlTask sees isPlaying() and
        // schedules the auto-hide.
        mediaPlayer.start();
        controlView.refreshView(true);
        showHideControlPanel(true);
        // Fires at once and then every 1000 ms, posting each tick to the UI thread through
        // MyTimerTask.
        progressTimer = new Timer(true);
        progressTimer.schedule(new MyTimerTask(), 0, PROGRESS_TIMER_PERIOD);
    }

    /**
     * True only while a media player exists and is playing.
     */
    public boolean isActive() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Stopping the countdown keeps the panel visible while paused.
     */
    public void pause() {
        if (isActive()) {
            mediaPlayer.pause();
            controlView.refreshView(false);
            stopHideControlTask();
        }
    }

    /**
     * Has no effect before start succeeded or while already playing.
     */
    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            controlView.refreshView(true);
            startHideControlTask();
        }
    }

    private void selectAudioTrack(int position) {
        currentLanguageItem = position;
        mediaPlayer.selectAudioTrack(position);
    }

    /**
     * Stops the timers and any pending seek first, so none of them touches the player after it is
     * released. mediaPlayer is then nulled, so the null-guarded methods do nothing afterwards.
     */
    public void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        stopHideControlTask();
        if (seekToTask != null) {
            seekToTask.cancel(true);
        }
        mOutputListener.release();
        controlView.release();
        // A player that was already released is not released again.
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        eventHandler.unregister(this);
    }

    private void scaleVideo() {
        // There is nothing to fit before the video size is known.
        if (mediaPlayer == null || mediaPlayer.getVideoWidth() <= 0 || mediaPlayer.getVideoHeight() <= 0) {
            return;
        }
        // Fits the picture into the screen, keeping its aspect ratio.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min(metrics.widthPixels / mediaPlayer.getVideoWidth(), metrics.heightPixels / mediaPlayer.getVideoHeight());
        ViewGroup.LayoutParams params = mVideoSurface.getLayoutParams();
        params.width = (int) (mediaPlayer.getVideoWidth() * scale);
        params.height = (int) (mediaPlayer.getVideoHeight() * scale);
        mVideoSurface.setLayoutParams(params);
    }

    /**
     * Called on resume and on configuration change: it re-fits the video and resyncs the
     * play/pause buttons with the actual state.
     */
    public void scaleVideoOnChange() {
        scaleVideo();
        controlView.refreshView(isActive());
    }

    /**
     * Progress timer task; it runs on the Timer thread and hands the refresh to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private MyTimerTask() {}

        static void __scpClassInit() {}

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new PIKSPlayerMyTimerTaskRunnable(this));
        }

        void update() {
            updateProgress();
        }
    }


    /**
     * Auto-hide task; like MyTimerTask, it hands the view work to the UI thread.
     */
    class HideControlTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private HideControlTask() {}

        static void __scpClassInit() {}

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new PIKSPlayerHideControlTaskRunnable(this));
        }

        void hideControls() {
            // A task that was replaced or stopped after it fired no longer matches hideTask, so it
            // is ignored.
            if (hideTask == this) {
                showHideControlPanel(false);
            }
        }
    }

}
