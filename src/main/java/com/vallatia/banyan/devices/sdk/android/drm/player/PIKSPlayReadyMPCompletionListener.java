/*
 * Lets an android.media.MediaPlayer.OnCompletionListener receive completion events from the
 * playready player. Each onCompletion call is forwarded with null in place of the player.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import com.microsoft.playready.MediaPlayer;

class PIKSPlayReadyMPCompletionListener implements MediaPlayer.OnCompletionListener {
                /**
                 * This field holds the wrapper that created this adapter; the callback below reads
                 * only the wrapped listener.
                 */
                final PIKSPlayReadyMP this$0;

                final android.media.MediaPlayer.OnCompletionListener onCompletionListener;

                PIKSPlayReadyMPCompletionListener(PIKSPlayReadyMP this$0, final android.media.MediaPlayer.OnCompletionListener onCompletionListener) {
                                this.this$0 = this$0;
                                this.onCompletionListener = onCompletionListener;
                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                                // The wrapped listener is called with no null check, so it must be
                                // non-null when the adapter is built.
                                onCompletionListener.onCompletion(null);
                }
}
