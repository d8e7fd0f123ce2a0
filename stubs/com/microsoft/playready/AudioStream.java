/* Stand-in for the PlayReady SDK (first version): an audio stream of the content being played. */
package com.microsoft.playready;

public class AudioStream extends MediaStream {
	AudioStream(com.microsoft.playready2.AudioStream stream) {
		super(stream);
	}
}
