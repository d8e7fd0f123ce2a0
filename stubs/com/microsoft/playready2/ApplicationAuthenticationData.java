/* Stand-in for the PlayReady SDK: the application's authentication data; the stand-in checks none. */
package com.microsoft.playready2;

public final class ApplicationAuthenticationData {
	ApplicationAuthenticationData() {
	}
}
