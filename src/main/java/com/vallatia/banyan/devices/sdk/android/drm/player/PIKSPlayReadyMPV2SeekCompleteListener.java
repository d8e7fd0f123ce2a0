/*
 * Forwards playready2 seek-complete callbacks to an
 * android.media.MediaPlayer.OnSeekCompleteListener, with null passed in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

class PIKSPlayReadyMPV2SeekCompleteListener implements PRMediaPlayer.OnSeekCompleteListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

                PIKSPlayReadyMPV2SeekCompleteListener(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
                                this.this$0 = this$0;
                                this.onSeekCompleteListener = onSeekCompleteListener;
                }

                @Override
                public void onSeekComplete(PRMediaPlayer mp) {
                                // The wrapped listener is invoked unchecked, so it must be
                                // non-null when the adapter is built, and it must not rely on the
                                // null player argument.
                                onSeekCompleteListener.onSeekComplete(null);
                }
}
