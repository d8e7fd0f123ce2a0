/*
 * Defines one contract over the platform player and the PlayReady-backed players, so playback code
 * can drive any of them through this type. Listener setters take the android.media.MediaPlayer
 * listener types. Audio tracks are exposed as a list of strings, and a string's position in that
 * list is the index that selectAudioTrack takes.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.microsoft.playready2.AggregateException;
import com.microsoft.playready2.DrmException;
import com.microsoft.playready2.MediaException;

import java.io.IOException;
import java.util.ArrayList;

public interface PIKSMediaPlayerI {

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);
    public boolean isPlaying();
    /**
     * seekTo and prepareAsync declare the playready2 exceptions. Callers must therefore catch them
     * even when the implementation behind the interface never throws them.
     */
    public void seekTo(int time) throws IOException, DrmException, MediaException, AggregateException;
    public void start();
    public void pause();
    public float getVideoHeight();
    public float getVideoWidth();
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener);
    public void setDisplay(SurfaceHolder holder);
    public void prepareAsync() throws IllegalStateException, IOException, DrmException, MediaException, AggregateException;
    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);
    void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;
    /**
     * Implementations may return null instead of a list, so callers must check the result before
     * they iterate it.
     */
    ArrayList<String> audioTrackList();
    void selectAudioTrack(int selectedIndex);
    void release();
    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);
    void setAudioStreamType(int streamMusic);
    public long getCurrentPosition();
    public long getDuration();

    /**
     * Each shown implementation drops its player in release(). This check lets callers skip
     * further calls once release() has run.
     */
    boolean isReleased();
}
