/* Stand-in for the PlayReady SDK: a checked exception of its player and licence calls. */
package com.microsoft.playready2;

public class DrmException extends Exception {
	private static final long serialVersionUID = 1L;

	public DrmException(String message) {
		super(message);
	}
}
