/* Stand-in for the PlayReady SDK (first version): a stream of the content being played. */
package com.microsoft.playready;

public class MediaStream {
	final com.microsoft.playready2.MediaStream stream;

	MediaStream(com.microsoft.playready2.MediaStream stream) {
		this.stream = stream;
	}

	public String getLanguage() {
		return stream.getLanguage();
	}
}
