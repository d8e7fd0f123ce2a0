/*
 * Gathers the click, seek-bar, item-selection and VideoControlViewCallback handlers into one
 * mutable holder, so a set of playback controls can be handed all of its handlers as a single
 * object. The holder runs no logic of its own. Each getter returns exactly the reference that its
 * setter last stored, and every field stays null until it is set. Nothing here is synchronized, so
 * writing on one thread and reading on another depends on the callers ordering those calls.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

public class ControlViewCallbackContainer {


    /**
     * The four click handlers share the View.OnClickListener type. Passing a handler to the wrong
     * setter still compiles, and the mistake only shows up at run time.
     */
    private View.OnClickListener playButtonListener;
    private View.OnClickListener pauseButtonListener;
    private View.OnClickListener doneButtonListener;
    private View.OnClickListener languageIconListener;

    public View.OnClickListener getBackGroundViewListener() {
        return backGroundViewListener;
    }

    public void setBackGroundViewListener(View.OnClickListener backGroundViewListener) {
        this.backGroundViewListener = backGroundViewListener;
    }

    /**
     * This field is declared below its accessors; where a field sits in the class has no effect on
     * behavior.
     */
    private View.OnClickListener backGroundViewListener;

    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    /**
     * This field is the one seek-bar listener type, so a single object must handle progress
     * changes as well as the start and stop of tracking.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;


    public View.OnClickListener getLanguageIconListener() {
        return languageIconListener;
    }

    public void setLanguageIconListener(View.OnClickListener languageIconListener) {
        this.languageIconListener = languageIconListener;
    }

    public View.OnClickListener getDoneButtonListener() {
        return doneButtonListener;
    }

    public void setDoneButtonListener(View.OnClickListener doneButtonListener) {
        this.doneButtonListener = doneButtonListener;
    }

    /**
     * Typed as AdapterView.OnItemSelectedListener, so it fits a picker built on AdapterView, such
     * as a Spinner, rather than a button.
     */
    private AdapterView.OnItemSelectedListener audioTrackSelectedListener;
    public AdapterView.OnItemSelectedListener getAudioTrackSelectedListener() {
        return audioTrackSelectedListener;
    }

    public void setAudioTrackSelectedListener(AdapterView.OnItemSelectedListener audioTrackSelectedListener) {
        this.audioTrackSelectedListener = audioTrackSelectedListener;
    }

    public View.OnClickListener getPlayButtonListener() {
        return playButtonListener;
    }

    public void setPlayButtonListener(View.OnClickListener playButtonListener) {
        this.playButtonListener = playButtonListener;
    }

    /**
     * The holder only stores this reference and never calls it.
     */
    private VideoControlViewCallback videoControlViewCallback;

    public View.OnClickListener getPauseButtonListener() {
        return pauseButtonListener;
    }

    public void setPauseButtonListener(View.OnClickListener pauseButtonListener) {
        this.pauseButtonListener = pauseButtonListener;
    }


    public VideoControlViewCallback getVideoControlViewCallback() {
        return videoControlViewCallback;
    }

    public void setVideoControlViewCallback(VideoControlViewCallback videoControlViewCallback) {
        this.videoControlViewCallback = videoControlViewCallback;
    }
}
