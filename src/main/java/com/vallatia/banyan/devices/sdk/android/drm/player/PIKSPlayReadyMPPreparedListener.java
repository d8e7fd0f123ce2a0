/*
 * Forwards the playready prepared callback to an android.media.MediaPlayer.OnPreparedListener,
 * with null in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import com.microsoft.playready.MediaPlayer;

class PIKSPlayReadyMPPreparedListener implements MediaPlayer.OnPreparedListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMP this$0;

                final android.media.MediaPlayer.OnPreparedListener onPreparedListener;

                PIKSPlayReadyMPPreparedListener(PIKSPlayReadyMP this$0, final android.media.MediaPlayer.OnPreparedListener onPreparedListener) {
                                this.this$0 = this$0;
                                this.onPreparedListener = onPreparedListener;
                }

                @Override
                public void onPrepared(MediaPlayer mp) {
                                // Because the argument is null, the listener must act on the
                                // wrapper it already holds, for example by calling start(), and
                                // not on its parameter.
                                onPreparedListener.onPrepared(null);
                }
}
