/* Stand-in for the PlayReady SDK: one of its error codes, as an unchecked exception. */
package com.microsoft.playready;

public class ErrorCodeCStoreSectionNotReadyException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
