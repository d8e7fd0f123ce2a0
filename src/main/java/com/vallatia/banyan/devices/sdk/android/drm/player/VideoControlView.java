package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons like "Play/Pause" and a SeekBar.
 */

public class VideoControlView extends FrameLayout {
    private static final int MAX_SEEK_BAR = 1000;
    private static final String TAG = null;
    private SeekBar mSeekBar;
    private HideSystemBarTask hideSystemBarTask;
    private boolean isShowing;
    private boolean firstExecution = true;
    /**
     * The title text, callbacks and player view are all fixed at construction.
     */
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
    private boolean mSwowingLanguageItems;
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
     * Inflation uses a null root. The layout's own root LayoutParams are therefore dropped, and
     * MATCH_PARENT is supplied when the view is added.
     */
    @SuppressLint("InflateParams")
    public VideoControlView(Context context, final View playerView, String videoTitle, ControlViewCallbackContainer callbackContainer) {
        super(context);

        this.mContext = context;
        this.mPlayerView = playerView;
        this.mVideoTitle = videoTitle;
        this.mCallbackContainer = callbackContainer;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getIdentifier looks the resource up by name in the host package and returns 0 if there
        // is none. inflate(0) then throws Resources.NotFoundException.
        int controlViewId = this.mContext.getResources().getIdentifier("piks_player_control", "layout", this.mContext.getPackageName());
        View view = inflater.inflate(controlViewId, null);

        // Controls are wired up before the view is attached to this frame.
        this.initControlView(view);

        //controlView layout parameter
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.addView(view, layoutParams);
        // This is also a name lookup. It depends on playerView containing an id of that name whose
        // view is a FrameLayout, or the cast fails.
        int parentViewGroupId = this.mContext.getResources().getIdentifier("videoSurfaceViewGroup", "id", this.mContext.getPackageName());
        this.mParentViewGroup = (FrameLayout) this.mPlayerView.findViewById(parentViewGroupId);
        // System UI setup precedes hiding navigation, since hiding relies on what that setup
        // prepares.
        this.initializeSystemUi();
        this.hideSystemNavigationProcess();
    }

    static native void __scpClassInit();

    private native void initializeSystemUi();

    private native void initControlView(View controlView);

    private native void openLanguageItems();

    private native void hideSystemNavigationProcess();

    /**
     * TargetApi only silences lint. Callers on devices older than API 16 must avoid this method
     * themselves.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public native void showNativeControls();

    /**
     * TargetApi only silences lint. Callers on devices older than API 19 must avoid this method
     * themselves.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public native void hideNativeControls();

    public native void addLanguageItems(ArrayList<String> languages);

    /**
     * IllegalStateException is unchecked, so this clause does not force callers to catch it.
     */
    public native void updateSeekBar(long current, long max) throws IllegalStateException;

    public native void updateTime(int mediaId, long position);

    public native void show(boolean controlTimer);

    public native void hide();

    public native void blockControls(boolean block);

    public native void refreshView(boolean update);

    /**
     * This is non-static, so it references the enclosing view. run() executes on the Timer thread,
     * not the UI thread.
     */
    class HideSystemBarTask extends TimerTask {
        static {
            __scpClassInit();
        }

        private HideSystemBarTask() {}

        static native void __scpClassInit();

        @Override
        public native void run();
    }

    public native boolean isShowing();

    public native void release();

}
