/*
 * Lets an android.media.MediaPlayer.OnCompletionListener receive playready2 completion events.
 * Each call is forwarded with null in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

class PIKSPlayReadyMPV2CompletionListener implements PRMediaPlayer.OnCompletionListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnCompletionListener onCompletionListener;

                PIKSPlayReadyMPV2CompletionListener(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnCompletionListener onCompletionListener) {
                                this.this$0 = this$0;
                                this.onCompletionListener = onCompletionListener;
                }

                @Override
                public void onCompletion(PRMediaPlayer mp) {
                                // The wrapped listener is called with no null check, so it must be
                                // non-null when the adapter is built.
                                onCompletionListener.onCompletion(null);
                }
}
