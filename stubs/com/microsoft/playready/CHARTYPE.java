/* Stand-in for the PlayReady SDK (first version): a key id as the SDK's calls take it. */
package com.microsoft.playready;

public final class CHARTYPE {
	private final String value;

	public CHARTYPE(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
