package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.outputblocker.DMOutputListener;
import com.vallatia.banyan.devices.sdk.android.dm.outputblocker.event.OutputEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns one playback session and receives the surface lifecycle through SurfaceHolder.Callback.
 * Each instance registers itself with the shared EventHandler while it is being constructed.
 */
public final class PIKSPlayer implements SurfaceHolder.Callback {
    public static final String VIDEO_PATH = "VIDEO_PATH";

    /**
     * 1 * 1000 = 1000 ms, so progress is refreshed once per second.
     */
    private static final long PROGRESS_TIMER_PERIOD = 1 * 1000;
    private static final long SECONDS_IN_MILLIS = 1000;
    /**
     * 5 * 1000 = 5000 ms, the delay after which the control panel is hidden.
     */
    private static final int HIDE_CONTROLS_TIME = 5 * 1000;
    private static final String TAG = null;
    private ProgressBar progressBarBuffering;
    private SurfaceView mVideoSurface;
    private boolean surfaceAdded;
    private boolean mPlayerNewlyCreated;
    private VideoControlView controlView;
    protected boolean seekToTaskRunning;
    private AsyncTask<Void, Void, Void> seekToTask;
    private Timer progressTimer;
    private HideControlTask hideTask;
    private Timer controlViewTimer;
    private PIKSMediaPlayerI mediaPlayer;
    private String videoPath;
    private Context context;
    private View playerView;
    private String videoTitle;
    private int currentLanguageItem;
    private DMOutputListener mOutputListener;

    /**
     * This is static but assigned in the instance initializer, so every new player reassigns it.
     * All players share one handler.
     */
    private static EventHandler eventHandler;

    /**
     * Like the other anonymous listeners below, this holds an implicit reference to this
     * PIKSPlayer for as long as a view keeps it.
     */
    private AdapterView.OnItemSelectedListener onAudioTrackSelectedListener = new AdapterView.OnItemSelectedListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        @Override
        public native void onNothingSelected(AdapterView<?> parent);
    };

    private View.OnClickListener onPlayListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onClick(View view);
    };

    private View.OnClickListener onPauseListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onClick(View view);
    };

    /**
     * Seek bar callbacks can arrive in quick succession while dragging. seekToTaskRunning and
     * seekToTask track any seek already in progress.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        @Override
        public native void onStartTrackingTouch(SeekBar seekBar);

        @Override
        public native void onStopTrackingTouch(SeekBar seekBar);
    };

    private View.OnClickListener onDoneListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onClick(View view);
    };

    private View.OnClickListener onBackgroundClickListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onClick(View view);
    };

    private View.OnClickListener onLanguageIconListener = new View.OnClickListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onClick(View view);
    };

    static {
        __scpClassInit();
    }

    {
        // Instance initializers run before the constructor body, so this player already receives
        // @Subscribe events before initialize() runs.
        eventHandler = EventHandler.getInstance();
        eventHandler.register(this);
    }

    /**
     * videoPath and videoTitle are handed straight to initialize. No check is made here.
     */
    public PIKSPlayer(Context context, String videoPath, String videoTitle) {
        initialize(context, videoPath, videoTitle);
    }

    static native void __scpClassInit();

    private native void initialize(Context context, String videoPath, String videoTitle);

    private native PIKSMediaPlayerI determineMediaPlayer(String manifestUrl);

    private native boolean checkVideoPath(String videoPath);

    private native String getErrorDesc(String error);

    private native void postError(int errorCode, String errorDesc);

    private native void postCompelete();

    private native void start(String videoPath);

    /**
     * Otto calls this for OutputEvent posts only while the instance is registered. The method must
     * stay public and take exactly one argument.
     */
    @Subscribe
    public native void onOutputEvent(OutputEvent outputEvent);

    public native long getCurrentPosition();

    /**
     * The surface callbacks arrive on the UI thread. Any drawing into mVideoSurface is valid only
     * between surfaceCreated and surfaceDestroyed.
     */
    @Override
    public native void surfaceCreated(SurfaceHolder holder);

    @Override
    public native void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    @Override
    public native void surfaceDestroyed(SurfaceHolder holder);

    private native Map<String, Locale> getLocaleMap();

    private native ArrayList<String> from3LetterToLanguageName(ArrayList<String> languages);

    private native void showHideControlPanel(boolean show);

    private native VideoControlView addControlView();

    private native void addLanguages(PIKSMediaPlayerI mediaPlayer, VideoControlView controlView);

    private native void startHideControlTask();

    private native void startMediaplayer();

    public native boolean isActive();

    public native void pause();

    public native void play();

    private native void selectAudioTrack(int position);

    public native void release();

    private native void scaleVideo();

    public native void scaleVideoOnChange();

    /**
     * This is non-static, so it keeps the player alive while scheduled. TimerTask.run executes on
     * the Timer's thread, not the UI thread.
     */
    class MyTimerTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private MyTimerTask() {}

        static native void __scpClassInit();

        @Override
        public native void run();
    }


    /**
     * Has the same threading rule as MyTimerTask. Touching views from run() directly would throw
     * on the Timer thread.
     */
    class HideControlTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private HideControlTask() {}

        static native void __scpClassInit();

        @Override
        public native void run();
    }

}
