/* Stand-in for the PlayReady SDK: an acquirer that takes licence requests. */
package com.microsoft.playready2;

interface k {
	ILicenseAcquisitionTask a(o.e request);
}
