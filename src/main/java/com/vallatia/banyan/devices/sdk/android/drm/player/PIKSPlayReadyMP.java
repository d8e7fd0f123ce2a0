/*
 * Implements PIKSMediaPlayerI on the playready PRMediaPlayer that a PlayReadySuperFactory builds
 * in the constructor. Playback, size and position calls forward directly. Audio tracks come from
 * the player's stream list, which is fetched again on each call. The strings from audioTrackList
 * line up with the indexes that selectAudioTrack walks only while that stream list stays the same.
 * release() nulls the player, and any other call after that throws NullPointerException.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.microsoft.playready.AudioStream;
import com.microsoft.playready.MediaStream;
import com.microsoft.playready.PRMediaPlayer;
import com.microsoft.playready.PlayReadySuperFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Wraps the playready PRMediaPlayer. Its callbacks are adapted to android.media listener types by
 * the PIKSPlayReadyMP...Listener classes, which pass null as the player argument.
 */
public class PIKSPlayReadyMP implements PIKSMediaPlayerI {



    private PRMediaPlayer mediaPlayer;

    public PIKSPlayReadyMP(Context context)
    {
        PlayReadySuperFactory factory = PlayReadySuperFactory.createFactory(context);
        // The player exists from construction onward, before any data source is set.
        mediaPlayer = factory.createPRMediaPlayer();
    }

    @Override
    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener onCompletionListener) {
        // Each call wraps the given listener in a new adapter that passes it events from the
        // playready player.
        mediaPlayer.setOnCompletionListener(new PIKSPlayReadyMPCompletionListener(this, onCompletionListener));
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

        // getAudioStreamCount returns the list of MediaStream objects itself, not a number.
        ArrayList<MediaStream> streams =  mediaPlayer.getAudioStreamCount();
        ArrayList<String> audios = new ArrayList<String>();
        for(MediaStream stream : streams)
        {
            // Any casing of "eng", such as "ENG" or "Eng", is stored as lowercase "eng". Other
            // codes are kept exactly as the stream reports them. One string is added per stream,
            // in stream order, so index i names stream i.
            if(stream.getLanguage().equalsIgnoreCase("eng"))
            {
                audios.add("eng");
            }
            else
            {
                audios.add(stream.getLanguage());
            }

        }
        return audios;
    }

    @Override
    public void selectAudioTrack(final int selectedIndex) {
        int cursor = 0;
        AudioStream audio = null;
        // Counts positions through the same stream list that audioTrackList reads. For example,
        // selectedIndex 1 over streams [eng, fra] stops at fra.
        for(MediaStream stream : mediaPlayer.getAudioStreamCount())
        {
            if(cursor == selectedIndex)
            {
                // The cast expects every entry in this list to be an AudioStream; any other
                // subtype would throw ClassCastException.
                audio = (AudioStream) stream;
                break;
            }
            cursor++;
        }
        // A negative index, or one not less than the stream count, ends the loop with no match,
        // and null is passed here.
        mediaPlayer.setCurrentAudioStream(audio);
    }


    @Override
    public void release() {
        mediaPlayer.release();
        // isReleased tests this null reference.
        mediaPlayer = null;
    }


    @Override
    public void setOnErrorListener(final android.media.MediaPlayer.OnErrorListener onErrorListener) {
        mediaPlayer.setOnErrorListener(new PIKSPlayReadyMPErrorListener(this, onErrorListener));
    }
    @Override
    public boolean isReleased()
    {
        // Reports released only after release() has nulled the player.
        if(mediaPlayer != null)
        {
            return false;
        }
        return true;
    }

    @Override
    public void setAudioStreamType(final int streamMusic) {

    }

    public void seekTo( final int time)

    {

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
        return mediaPlayer.getVideoHeight();
    }
    @Override
    public float getVideoWidth() {
        return  mediaPlayer.getVideoWidth();
    }

    public void setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
    {
        // The adapter forwards seek completion with null in place of the player, so the listener
        // must not read its argument.
        mediaPlayer.setOnSeekCompleteListener(new PIKSPlayReadyMPSeekCompleteListener(this, onSeekCompleteListener));
    }
    @Override
    public long getCurrentPosition()
    {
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
        // Returns at once; start() should wait for the OnPreparedListener set through
        // setOnPreparedListener.
        mediaPlayer.prepareAsync();
    }
    @Override
    public void setOnPreparedListener(final android.media.MediaPlayer.OnPreparedListener onPreparedListener) {
        mediaPlayer.setOnPreparedListener(new PIKSPlayReadyMPPreparedListener(this, onPreparedListener));
    }
}
