/* Stand-in for the PlayReady SDK (first version): makes its licence acquirers and players, which run on the second version's stand-in. */
package com.microsoft.playready;

import android.content.Context;

public class PlayReadySuperFactory {
	private final Context context;

	private PlayReadySuperFactory(Context context) {
		this.context = context;
	}

	public static PlayReadySuperFactory createFactory(Context context) {
		return new PlayReadySuperFactory(context);
	}

	public ILicenseAcquirer createLicenseAcquirer() {
		return new LicenseAcquirer(context);
	}

	public ApplicationAuthenticationData createApplicationAuthenticationData() {
		return new ApplicationAuthenticationData();
	}

	public PRMediaPlayer createPRMediaPlayer() {
		return new PRMediaPlayer(context);
	}
}
