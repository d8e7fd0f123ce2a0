/* Stand-in for the PlayReady SDK: an audio stream of the content being played. */
package com.microsoft.playready2;

public class AudioStream extends MediaStream {
	AudioStream(String language) {
		super(language);
	}
}
