/* Stand-in for the PlayReady SDK: makes its licence acquirers and players. */
package com.microsoft.playready2;

import android.content.Context;

public abstract class PlayReadySuperFactory {
	public static PlayReadySuperFactory createFactory(Context context) {
		return new PlayReadyFactory(context);
	}

	public abstract ILicenseAcquirer createLicenseAcquirer();

	public abstract ApplicationAuthenticationData createApplicationAuthenticationData();

	public abstract PRMediaPlayer createPRMediaPlayer();
}
