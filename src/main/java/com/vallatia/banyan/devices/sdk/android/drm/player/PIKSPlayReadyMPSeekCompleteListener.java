/*
 * Forwards playready seek-complete callbacks to an
 * android.media.MediaPlayer.OnSeekCompleteListener, with null passed in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import com.microsoft.playready.MediaPlayer;

class PIKSPlayReadyMPSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMP this$0;

                final android.media.MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

                PIKSPlayReadyMPSeekCompleteListener(PIKSPlayReadyMP this$0, final android.media.MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
                                this.this$0 = this$0;
                                this.onSeekCompleteListener = onSeekCompleteListener;
                }

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                                // The wrapped listener is invoked unchecked, so it must be
                                // non-null when the adapter is built, and it must not rely on the
                                // null player argument.
                                onSeekCompleteListener.onSeekComplete(null);
                }
}
