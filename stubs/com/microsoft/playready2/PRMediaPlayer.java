/*
 * Stand-in for the PlayReady SDK: its media player. It renders nothing and reads no media: prepare,
 * start, pause and seek are bookkeeping; its audio streams are the <AUDIO>language</AUDIO> elements
 * of a prepared file's header. A file named *.pyv, *.pya, *.ismv
 * or *.isma whose header (its first 64 KB) names a key id in a <KID>...</KID> element is protected
 * content: it is prepared only when the licence store holds a licence for that key id; otherwise
 * the error listener hears ERROR_NO_LICENSE. Clear content (no key id) and other files are prepared.
 */
package com.microsoft.playready2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class PRMediaPlayer {
	public interface OnErrorListener {
		boolean onError(PRMediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(PRMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(PRMediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(PRMediaPlayer mp);
	}

	/** what of the error told for protected content without a licence. */
	public static final int ERROR_NO_LICENSE = 0x1001;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<MediaStream> audioStreams = new ArrayList<MediaStream>();
	private OnErrorListener onErrorListener;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnSeekCompleteListener onSeekCompleteListener;
	private Uri uri;
	private boolean prepared;
	private boolean playing;
	private int position;
	private AudioStream currentAudioStream;

	PRMediaPlayer() {
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		this.uri = uri;
		prepared = false;
	}

	/** Tells the prepared or the error listener on the main thread. */
	public void prepareAsync() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String keyId = isProtected() ? keyId() : null;
				if (keyId != null && !e.LICENSES.containsKey(keyId)) {
					if (onErrorListener != null) onErrorListener.onError(PRMediaPlayer.this, ERROR_NO_LICENSE, 0);
				} else {
					prepared = true;
					if (onPreparedListener != null) onPreparedListener.onPrepared(PRMediaPlayer.this);
				}
			}
		});
	}

	private boolean isProtected() {
		String path = uri == null || uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
		return path.endsWith(".pyv") || path.endsWith(".pya") || path.endsWith(".ismv") || path.endsWith(".isma");
	}

	private String keyId() {
		try (InputStream in = new FileInputStream(uri.getPath())) {
			byte[] head = new byte[64 * 1024];
			int n = in.readNBytes(head, 0, head.length);
			String s = new String(head, 0, n, StandardCharsets.ISO_8859_1);
			int start = s.indexOf("<KID>") + "<KID>".length(), end = s.indexOf("</KID>");
			return start < "<KID>".length() || end < start ? null : s.substring(start, end);
		} catch (IOException ex) {
			return null;
		}
	}

	/** Plays only once prepared. */
	public void start() {
		playing = prepared;
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void seekTo(int msec) {
		position = msec;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(PRMediaPlayer.this);
			}
		});
	}

	public int getCurrentPosition() {
		return position;
	}

	public int getDuration() {
		return 0;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	/** The video stream being shown: none, as nothing is rendered. */
	public MediaStream getCurrentVideoStream() {
		return null;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public ArrayList<MediaStream> getAudioStreamCount() {
		if (prepared && audioStreams.isEmpty()) {
			try (InputStream in = new FileInputStream(uri.getPath())) {
				String head = new String(in.readNBytes(64 * 1024), StandardCharsets.ISO_8859_1);
				for (int i = head.indexOf("<AUDIO>"); i >= 0; i = head.indexOf("<AUDIO>", i + 1)) {
					audioStreams.add(new AudioStream(head.substring(i + "<AUDIO>".length(), head.indexOf("</AUDIO>", i))));
				}
			} catch (IOException ex) {
				// no streams to list
			}
		}
		return audioStreams;
	}

	public void setCurrentAudioStream(AudioStream stream) {
		currentAudioStream = stream;
	}

	public void release() {
		playing = false;
		prepared = false;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}
}
