/* Stand-in for the PlayReady SDK: a checked exception of its player and licence calls. */
package com.microsoft.playready2;

public class MediaException extends Exception {
	private static final long serialVersionUID = 1L;
}
