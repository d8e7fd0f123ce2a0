/* Stand-in for the PlayReady SDK: a licence challenge (b: its body, c: the licence server's URL). */
package com.microsoft.playready2;

final class a {
	private final byte[] body;
	private final String url;

	a(byte[] body, String url) {
		this.body = body;
		this.url = url;
	}

	byte[] b() {
		return body;
	}

	String c() {
		return url;
	}
}
