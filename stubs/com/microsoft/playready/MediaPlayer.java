/* Stand-in for the PlayReady SDK (first version): the listener types of its media player. */
package com.microsoft.playready;

public interface MediaPlayer {
	interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
