/*
 * Forwards playready error callbacks to an android.media.MediaPlayer.OnErrorListener, passing null
 * for the player and the what and extra codes unchanged.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import com.microsoft.playready.MediaPlayer;

class PIKSPlayReadyMPErrorListener implements MediaPlayer.OnErrorListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMP this$0;

                final android.media.MediaPlayer.OnErrorListener onErrorListener;

                PIKSPlayReadyMPErrorListener(PIKSPlayReadyMP this$0, final android.media.MediaPlayer.OnErrorListener onErrorListener) {
                                this.this$0 = this$0;
                                this.onErrorListener = onErrorListener;
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                                // The wrapped listener's boolean goes back to the playready player
                                // as-is. That listener must be non-null, because it is called
                                // unchecked.
                                return onErrorListener.onError(null, what, extra);
                }
}
