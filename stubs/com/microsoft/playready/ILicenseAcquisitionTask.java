/* Stand-in for the PlayReady SDK (first version): an ended licence acquisition; its result is the key id licensed. */
package com.microsoft.playready;

import java.util.concurrent.Future;

public interface ILicenseAcquisitionTask extends Future<String> {
}
