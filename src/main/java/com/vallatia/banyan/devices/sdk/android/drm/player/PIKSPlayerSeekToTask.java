package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * doInBackground runs on a worker thread and onPostExecute on the UI thread. An AsyncTask instance
 * can execute only once, so each seek needs a new task.
 */
class PIKSPlayerSeekToTask extends AsyncTask<Void, Void, Void> {
    /**
     * The target position is captured once and never changes for this task.
     */
    final long position;
    // seek bar listener that started this task
    final SeekBar.OnSeekBarChangeListener seekBarListener;
    // player the seek is made on
    PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerSeekToTask(SeekBar.OnSeekBarChangeListener seekBarListener, long position) {
        super();
        this.seekBarListener = seekBarListener;
        this.position = position;
    }

    static void __scpClassInit() {}

    @Override
    protected Void doInBackground(Void... params) {
        // The player is driven from the UI thread, like every other call on it.
        new Handler(Looper.getMainLooper()).post(new PIKSPlayerSeekToRunnable(this));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        player.seekToTaskRunning = false;
        player.updateProgress();
    }
}
