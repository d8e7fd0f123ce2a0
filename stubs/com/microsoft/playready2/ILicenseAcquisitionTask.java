/* Stand-in for the PlayReady SDK: a running licence acquisition; its result is the key id licensed. */
package com.microsoft.playready2;

import java.util.concurrent.Future;

public interface ILicenseAcquisitionTask extends Future<String> {
}
