/* Stand-in for the PlayReady SDK (first version): the application's authentication data; the stand-in checks none. */
package com.microsoft.playready;

public final class ApplicationAuthenticationData {
	ApplicationAuthenticationData() {
	}
}
