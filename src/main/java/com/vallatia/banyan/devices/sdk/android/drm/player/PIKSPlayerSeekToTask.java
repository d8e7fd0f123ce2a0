package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.os.AsyncTask;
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
    final SeekBar.OnSeekBarChangeListener outerTask;

    static {
        __scpClassInit();
    }

    PIKSPlayerSeekToTask(SeekBar.OnSeekBarChangeListener seekBarListener, long l) {
        super();
        outerTask = seekBarListener;
        position = l;
    }

    static native void __scpClassInit();

    @Override
    protected native Void doInBackground(Void... params);

    @Override
    protected native void onPostExecute(Void result);
}
