/* Stand-in for the PlayReady SDK: holder of the licence request type. */
package com.microsoft.playready2;

final class o {
	private o() {
	}

	/** A licence request: the key id to license. */
	static final class e {
		final String keyId;

		e(String keyId) {
			this.keyId = keyId;
		}
	}
}
