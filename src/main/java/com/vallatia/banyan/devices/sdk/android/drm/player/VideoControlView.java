/*
 * Builds the overlay of playback controls from the piks_player_control layout: title bar, Done,
 * play/pause, seek bar, time label and an optional audio-language list. Each control is wired to a
 * listener taken from the ControlViewCallbackContainer. The view is not attached on construction:
 * show() adds it to the videoSurfaceViewGroup of the player layout and hide() removes it.
 * isShowing prevents double adds, and each change is reported to the VideoControlViewCallback. It
 * also keeps the window full screen: the system bars are hidden at once on the first call, and
 * when they reappear they are hidden again after three seconds by a task on one static timer
 * shared by all instances.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons like "Play/Pause" and a SeekBar.
 */

public class VideoControlView extends FrameLayout {
    /**
     * Seek bar range; positions are mapped onto 0..1000, so the bar works for any duration in
     * milliseconds.
     */
    private static final int MAX_SEEK_BAR = 1000;
    /**
     * Delay in milliseconds before system bars that reappeared are hidden again.
     */
    private static final int HIDE_SYSTEM_BAR_TIME = 3 * 1000;
    /**
     * Daemon timer shared by all instances. Only its tasks are ever cancelled, because a cancelled
     * Timer refuses any later schedule call.
     */
    private static final Timer SYSTEM_BAR_TIMER = new Timer(true);
    private static final String TAG = null;
    private SeekBar mSeekBar;
    /**
     * Pending bar-hiding task, kept so a newer request can cancel it.
     */
    private HideSystemBarTask hideSystemBarTask;
    /**
     * True while this view is a child of mParentViewGroup.
     */
    private boolean isShowing;
    /**
     * Makes the first hideSystemNavigationProcess call hide the bars at once instead of scheduling
     * a task.
     */
    private boolean firstExecution = true;
    private Context mContext;
    private View mPlayerView;
    private ViewGroup mParentViewGroup;
    private View mTitleBar;
    private View mBotton_leftLayout;
    private View mPlayPauseLayout;
    private LinearLayout mOptionsArea;
    private ImageButton mDoneButton;
    private TextView mTitleTextView;
    private String mVideoTitle;
    /**
     * Whether the language list in mOptionsArea is open.
     */
    private boolean mSwowingLanguageItems;
    /**
     * Set once the language list is built, so addLanguageItems adds it at most once.
     */
    private boolean mlanguagesInitialized;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;
    private ImageButton mLanguageSelector;
    private TextView mCurrentTimeTextView;
    private ControlViewCallbackContainer mCallbackContainer;

    static {
        __scpClassInit();
    }

    /**
     * Inflates the control layout into this FrameLayout at full size, finds the parent group it
     * will be shown in, and switches the window to full screen. show() relies on the player layout
     * containing videoSurfaceViewGroup.
     */
    @SuppressLint("InflateParams")
    public VideoControlView(Context context, final View playerView, String videoTitle, ControlViewCallbackContainer callbackContainer) {
        super(context);

        this.mContext = context;
        this.mPlayerView = playerView;
        this.mVideoTitle = videoTitle;
        this.mCallbackContainer = callbackContainer;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int controlViewId = this.mContext.getResources().getIdentifier("piks_player_control", "layout", this.mContext.getPackageName());
        // Inflated without a root; its layout params are given when it is added below.
        View view = inflater.inflate(controlViewId, null);

        this.initControlView(view);

        //controlView layout parameter
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.addView(view, layoutParams);
        int parentViewGroupId = this.mContext.getResources().getIdentifier("videoSurfaceViewGroup", "id", this.mContext.getPackageName());
        this.mParentViewGroup = (FrameLayout) this.mPlayerView.findViewById(parentViewGroupId);
        this.initializeSystemUi();
        // This first call hides the system bars immediately.
        this.hideSystemNavigationProcess();
    }

    static void __scpClassInit() {}

    /**
     * Looks up a resource of this package by name; getIdentifier returns 0 when none exists.
     */
    private int resId(String name, String type) {
        return this.mContext.getResources().getIdentifier(name, type, this.mContext.getPackageName());
    }

    /**
     * Adds FLAG_FULLSCREEN to the activity window, so the context must be an Activity. It also
     * listens for system UI visibility changes, so reappearing bars bring up the controls, and
     * lays content out behind the bars.
     */
    private void initializeSystemUi() {
        ((Activity) this.mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mPlayerView.setOnSystemUiVisibilityChangeListener(new VideoControlViewSystemUiListener(this));
        this.showNativeControls();
    }

    /**
     * Finds each child by resource name and hooks its listener. The language selector and options
     * area start hidden until addLanguageItems runs, and refreshView(false) starts with the play
     * button showing.
     */
    private void initControlView(View controlView) {
        this.mTitleBar = controlView.findViewById(resId("titleBar", "id"));
        this.mTitleTextView = (TextView) controlView.findViewById(resId("contentTitle", "id"));
        this.mTitleTextView.setText(this.mVideoTitle);
        // The title font comes from a raw resource through PIKSTypeFaceLoader.
        this.mTitleTextView.setTypeface(PIKSTypeFaceLoader.getFontFromRes(this.mContext, resId("nexa_book_webfont", "raw")));
        this.mDoneButton = (ImageButton) controlView.findViewById(resId("doneButton", "id"));
        this.mDoneButton.setOnClickListener(this.mCallbackContainer.getDoneButtonListener());
        this.mPlayPauseLayout = controlView.findViewById(resId("playPause", "id"));
        this.mPlayButton = (ImageButton) controlView.findViewById(resId("playButton", "id"));
        this.mPlayButton.setOnClickListener(this.mCallbackContainer.getPlayButtonListener());
        this.mPauseButton = (ImageButton) controlView.findViewById(resId("pauseButton", "id"));
        this.mPauseButton.setOnClickListener(this.mCallbackContainer.getPauseButtonListener());
        this.mBotton_leftLayout = controlView.findViewById(resId("bottom_left", "id"));
        this.mSeekBar = (SeekBar) controlView.findViewById(resId("seekBar", "id"));
        // Fixed range that both updateSeekBar and the player's seek listener scale against.
        this.mSeekBar.setMax(MAX_SEEK_BAR);
        this.mSeekBar.setOnSeekBarChangeListener(this.mCallbackContainer.getSeekBarListener());
        this.mCurrentTimeTextView = (TextView) controlView.findViewById(resId("currTime", "id"));
        this.mLanguageSelector = (ImageButton) controlView.findViewById(resId("languageSelector", "id"));
        this.mLanguageSelector.setOnClickListener(new VideoControlViewClickListener(this));
        this.mLanguageSelector.setVisibility(View.GONE);
        this.mOptionsArea = (LinearLayout) controlView.findViewById(resId("options_area", "id"));
        this.mOptionsArea.setVisibility(View.GONE);
        // Taps on the overlay background go to the background listener, which in PIKSPlayer hides
        // the panel.
        controlView.setOnClickListener(this.mCallbackContainer.getBackGroundViewListener());
        this.refreshView(false);
    }

    /**
     * Opens or closes the language list and marks the selector icon. The language icon listener is
     * told on each toggle, which in PIKSPlayer restarts the auto-hide countdown.
     */
    void toggleLanguageItems() {
        this.mSwowingLanguageItems = !this.mSwowingLanguageItems;
        this.mOptionsArea.setVisibility(this.mSwowingLanguageItems ? View.VISIBLE : View.GONE);
        this.mLanguageSelector.setSelected(this.mSwowingLanguageItems);
        if (this.mCallbackContainer.getLanguageIconListener() != null) {
            this.mCallbackContainer.getLanguageIconListener().onClick(this.mLanguageSelector);
        }
    }

    /**
     * Called for a tapped list item: it closes the open list with a toggle, then forwards the
     * position, which indexes the list passed to addLanguageItems.
     */
    void selectLanguage(AdapterView<?> parent, View view, int position, long id) {
        this.toggleLanguageItems();
        if (this.mCallbackContainer.getAudioTrackSelectedListener() != null) {
            this.mCallbackContainer.getAudioTrackSelectedListener().onItemSelected(parent, view, position, id);
        }
    }

    /**
     * Each later call cancels the pending task and schedules a new one, so several reappearances
     * within three seconds end in a single hide 3000 ms after the last.
     */
    void hideSystemNavigationProcess() {
        if (this.firstExecution) {
            this.firstExecution = false;
            this.hideNativeControls();
            return;
        }
        if (this.hideSystemBarTask != null) {
            this.hideSystemBarTask.cancel();
        }
        this.hideSystemBarTask = new HideSystemBarTask();
        SYSTEM_BAR_TIMER.schedule(this.hideSystemBarTask, HIDE_SYSTEM_BAR_TIME);
    }

    /**
     * Lays content out as if the bars were hidden, without hiding them, so the video does not jump
     * when they come and go.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNativeControls() {
        this.mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hides the status and navigation bars in immersive mode. A swipe brings them back and clears
     * SYSTEM_UI_FLAG_FULLSCREEN, which VideoControlViewSystemUiListener reacts to.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideNativeControls() {
        this.mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Builds the language ListView once and reveals the selector; later calls are ignored, even
     * with a different list.
     */
    public void addLanguageItems(ArrayList<String> languages) {
        if (this.mlanguagesInitialized) {
            return;
        }
        this.mlanguagesInitialized = true;
        ListView list = (ListView) LayoutInflater.from(this.mContext).inflate(resId("piks_player_list", "layout"), this.mOptionsArea, false);
        OptionListAdapter adapter = new OptionListAdapter(this.mContext, languages, 0);
        list.setAdapter(adapter);
        // An item click marks the row selected in the adapter, then goes through selectLanguage.
        list.setOnItemClickListener(new VideoControlViewItemClickListener(this, adapter));
        this.mOptionsArea.addView(list);
        this.mLanguageSelector.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a position onto 0..1000: current 30000 ms of max 120000 ms sets progress 250. A max of
     * zero or less, as before the duration is known, leaves the bar untouched.
     */
    public void updateSeekBar(long current, long max) throws IllegalStateException {
        if (max > 0) {
            this.mSeekBar.setProgress((int) (current * MAX_SEEK_BAR / max));
        }
    }

    /**
     * 3725000 ms gives 3725 s, shown as 01:02:05. When the default resource is missing (id 0), a
     * position of 0 prints 00:00:00.
     */
    public void updateTime(int defaultTimeResId, long position) {
        // Before any position is known the default time text (string resource defaultTimeResId) is shown.
        if (position <= 0 && defaultTimeResId != 0) {
            this.mCurrentTimeTextView.setText(defaultTimeResId);
            return;
        }
        long seconds = position / 1000;
        this.mCurrentTimeTextView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * Attaches the view only once. With controlTimer set, the callback fires on every call, even
     * when already showing, so each touch restarts PIKSPlayer's auto-hide countdown.
     */
    public void show(boolean controlTimer) {
        if (!this.isShowing) {
            this.mParentViewGroup.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.isShowing = true;
        }
        if (controlTimer && this.mCallbackContainer.getVideoControlViewCallback() != null) {
            this.mCallbackContainer.getVideoControlViewCallback().onControlViewAdded();
        }
    }

    /**
     * Acts only when attached. An open language list is closed first, so the next show starts with
     * it shut, and the callback stops the auto-hide countdown.
     */
    public void hide() {
        if (this.isShowing) {
            this.mParentViewGroup.removeView(this);
            this.isShowing = false;
            if (this.mSwowingLanguageItems) {
                this.toggleLanguageItems();
            }
            if (this.mCallbackContainer.getVideoControlViewCallback() != null) {
                this.mCallbackContainer.getVideoControlViewCallback().onControlViewRemoved();
            }
        }
    }

    /**
     * Disables the buttons, seek bar and language selector, as PIKSPlayer does while a seek is
     * pending; it enables them again in onSeekDone.
     */
    public void blockControls(boolean block) {
        this.mPlayButton.setEnabled(!block);
        this.mPauseButton.setEnabled(!block);
        this.mSeekBar.setEnabled(!block);
        this.mLanguageSelector.setEnabled(!block);
    }

    public void refreshView(boolean playing) {
        // While playing the pause button shows, else the play button.
        this.mPlayButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        this.mPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on SYSTEM_BAR_TIMER's thread and hands the work to the UI thread, since view state must
     * be changed there.
     */
    class HideSystemBarTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private HideSystemBarTask() {}

        static void __scpClassInit() {}

        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new VideoControlViewHideSystemBarTaskRunnable(this));
        }

        void hideBars() {
            hideNativeControls();
        }
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    /**
     * Cancels a pending bar-hiding task and detaches the visibility listener. The shared timer
     * stays alive for other instances.
     */
    public void release() {
        if (this.hideSystemBarTask != null) {
            this.hideSystemBarTask.cancel();
        }
        this.mPlayerView.setOnSystemUiVisibilityChangeListener(null);
    }

}
