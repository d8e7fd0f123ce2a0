/* Stand-in for the PlayReady SDK (first version): its media player, run by the second version's stand-in (same rules for protected content). */
package com.microsoft.playready;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Delegates each call to a second-version player made from the context; listeners set here receive
 * this wrapper rather than the inner player, and audio streams come back rewrapped as
 * first-version AudioStream objects.
 */
public class PRMediaPlayer implements MediaPlayer {
	private final com.microsoft.playready2.PRMediaPlayer player;

	PRMediaPlayer(Context context) {
		player = com.microsoft.playready2.PlayReadySuperFactory.createFactory(context).createPRMediaPlayer();
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		player.setDataSource(context, uri);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public int getDuration() {
		return player.getDuration();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public ArrayList<MediaStream> getAudioStreamCount() {
		ArrayList<MediaStream> streams = new ArrayList<MediaStream>();
		for (com.microsoft.playready2.MediaStream stream : player.getAudioStreamCount()) {
			streams.add(new AudioStream((com.microsoft.playready2.AudioStream) stream));
		}
		return streams;
	}

	public void setCurrentAudioStream(AudioStream stream) {
		player.setCurrentAudioStream(stream == null ? null : (com.microsoft.playready2.AudioStream) stream.stream);
	}

	public void release() {
		player.release();
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(mp -> listener.onPrepared(this));
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(mp -> listener.onCompletion(this));
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
	}
}
