package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

/**
 * Forwards the playready2 completion event to an android.media listener, always with a null player
 * argument; a null listener throws NullPointerException when it fires.
 */
class PIKSPlayReadyMPV2$3 implements PRMediaPlayer.OnCompletionListener {
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnCompletionListener val$onCompletionListener;

                PIKSPlayReadyMPV2$3(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnCompletionListener onCompletionListener) {
                                this.this$0 = this$0;
                                this.val$onCompletionListener = onCompletionListener;
                }

                @Override
                public void onCompletion(PRMediaPlayer mp) {
                                val$onCompletionListener.onCompletion(null);
                }
}
