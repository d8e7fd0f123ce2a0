/* Stand-in for the PlayReady SDK: a stream of the content being played. */
package com.microsoft.playready2;

public class MediaStream {
	private final String language;

	MediaStream(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
