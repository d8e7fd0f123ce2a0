/*
 * Forwards the playready2 prepared callback to an android.media.MediaPlayer.OnPreparedListener,
 * with null in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

class PIKSPlayReadyMPV2PreparedListener implements PRMediaPlayer.OnPreparedListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnPreparedListener onPreparedListener;

                PIKSPlayReadyMPV2PreparedListener(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnPreparedListener onPreparedListener) {
                                this.this$0 = this$0;
                                this.onPreparedListener = onPreparedListener;
                }

                @Override
                public void onPrepared(PRMediaPlayer mp) {
                                // Because the argument is null, the listener must work through the
                                // wrapper it already holds, for example by calling start(), rather
                                // than through its parameter.
                                onPreparedListener.onPrepared(null);
                }
}
