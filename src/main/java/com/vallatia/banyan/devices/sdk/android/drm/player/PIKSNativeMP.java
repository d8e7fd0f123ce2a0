/*
 * Adapts android.media.MediaPlayer to PIKSMediaPlayerI by forwarding each call to one platform
 * player created along with the object. Listeners are handed to the platform player unchanged.
 * Audio-track listing, track selection and stream type have no effect here. release() nulls the
 * player, so isReleased then reports true, and any other call after that throws
 * NullPointerException.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;

public class PIKSNativeMP implements PIKSMediaPlayerI {


    /**
     * The player comes from the field initializer below, which runs before this constructor body.
     */
    public PIKSNativeMP(Context context){}

    /**
     * The player is created as soon as the wrapper is, before any data source or display is set.
     */
    private android.media.MediaPlayer mediaPlayer = new android.media.MediaPlayer();

    @Override
    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener onCompletionListener) {
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }
    @Override
    public boolean isPlaying() {
        return   mediaPlayer.isPlaying();
    }

    @Override
    public void setDataSource(final Context context, final Uri uri) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
        mediaPlayer.setDataSource(context,uri);
    }

    @Override
    public ArrayList<String> audioTrackList() {
        // Returns null rather than an empty list, so a caller that builds a track picker from this
        // result must check for null first.
        return null;
    }

    @Override
    public void selectAudioTrack(final int selectedIndex) {

    }


    @Override
    public void release() {
        mediaPlayer.release();
        // The null reference is what isReleased tests, and it keeps any later call from reaching a
        // player that has already been freed.
        mediaPlayer = null;
    }


    @Override
    public void setOnErrorListener(final android.media.MediaPlayer.OnErrorListener onErrorListener) {
        mediaPlayer.setOnErrorListener(onErrorListener);
    }
    /**
     * True once release() has run.
     */
    @Override
    public boolean isReleased()
    {
       return mediaPlayer == null;
    }

    @Override
    public void setAudioStreamType(final int streamMusic) {

    }

    public void seekTo( final int time)

    {

        // The platform seekTo takes milliseconds and returns at once; the OnSeekCompleteListener
        // fires when the seek has finished.
        mediaPlayer.seekTo(time);
    }

    public void start()
    {

        mediaPlayer.start();
    }
    /**
     * Pauses playback. Call start() to resume.
     */
    public void pause()

    {
        mediaPlayer.pause();
    }
    @Override
    public float getVideoHeight() {
        // The platform int size is widened to float to match the interface.
        return mediaPlayer.getVideoHeight();
    }
    @Override
    public float getVideoWidth() {
        return  mediaPlayer.getVideoWidth();
    }

    public void setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
    {
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }
    @Override
    public long getCurrentPosition()
    {
        // The platform int position in milliseconds is widened to long.
        return mediaPlayer.getCurrentPosition();
    }
    @Override
    public long getDuration()
    {
        return mediaPlayer.getDuration();
    }
    @Override
    public void setDisplay(final SurfaceHolder holder)
    {
        mediaPlayer.setDisplay(holder);
    }

    public void prepareAsync()
    {
        // Returns at once; the OnPreparedListener fires when the player is ready, so start()
        // belongs in that callback.
        mediaPlayer.prepareAsync();
    }
    @Override
    public void setOnPreparedListener(final android.media.MediaPlayer.OnPreparedListener onPreparedListener) {
        mediaPlayer.setOnPreparedListener(onPreparedListener);
    }
}
