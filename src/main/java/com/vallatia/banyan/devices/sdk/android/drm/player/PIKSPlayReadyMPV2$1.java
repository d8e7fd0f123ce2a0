package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

import com.microsoft.playready2.PRMediaPlayer;

/**
 * Forwards playready2 errors to an android.media listener with a null player argument, returning
 * its result unchanged. A null listener throws NullPointerException.
 */
class PIKSPlayReadyMPV2$1 implements PRMediaPlayer.OnErrorListener {
                final PIKSPlayReadyMPV2 this$0;

                final MediaPlayer.OnErrorListener val$onErrorListener;

                PIKSPlayReadyMPV2$1(PIKSPlayReadyMPV2 this$0, final MediaPlayer.OnErrorListener onErrorListener) {
                                this.this$0 = this$0;
                                this.val$onErrorListener = onErrorListener;
                }

                @Override
                public boolean onError(PRMediaPlayer mp, int what, int extra) {
                                return val$onErrorListener.onError(null, what, extra);
                }
}
