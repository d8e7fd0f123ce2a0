/*
 * Forwards playready2 error callbacks to an android.media.MediaPlayer.OnErrorListener, passing
 * null for the player and the what and extra codes unchanged.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

class PIKSPlayReadyMPV2ErrorListener implements PRMediaPlayer.OnErrorListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnErrorListener onErrorListener;

                PIKSPlayReadyMPV2ErrorListener(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnErrorListener onErrorListener) {
                                this.this$0 = this$0;
                                this.onErrorListener = onErrorListener;
                }

                @Override
                public boolean onError(PRMediaPlayer mp, int what, int extra) {
                                // The wrapped listener's boolean goes back to the playready2
                                // player as-is. That listener must be non-null, because it is
                                // called unchecked.
                                return onErrorListener.onError(null, what, extra);
                }
}
