/* Stand-in for the PlayReady SDK: the factory createFactory gives, bound to the app's context. */
package com.microsoft.playready2;

import android.content.Context;

final class PlayReadyFactory extends PlayReadySuperFactory {
	final Context context;

	PlayReadyFactory(Context context) {
		this.context = context;
	}

	@Override
	public ILicenseAcquirer createLicenseAcquirer() {
		return new FactoryLicenseAcquirer(this);
	}

	@Override
	public ApplicationAuthenticationData createApplicationAuthenticationData() {
		return new ApplicationAuthenticationData();
	}

	@Override
	public PRMediaPlayer createPRMediaPlayer() {
		return new PRMediaPlayer();
	}
}
