/*
 * Cordova plugin that lets JavaScript start a DRM video player and receive its errors as document
 * events. execute sends each action to its own method. addObservers registers the plugin with the
 * EventHandler singleton and keeps it in a field, so removeObservers unregisters only after an
 * earlier addObservers. play checks the device time before it launches PlayReadyPlayerActivity for
 * a result. onActivityResult turns an error result into an mpError event and closes the host
 * activity on success.
 */
package com.vallatia.whitebeam.cordova;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.timechecker.TimeChecker;
import com.vallatia.banyan.devices.sdk.android.drm.player.PIKSPlayer;
import com.vallatia.banyan.devices.sdk.android.drm.player.PlayReadyPlayerActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class WBMediaPlayer extends CordovaPlugin {

    private static final String TAG = "PlayerPlugin";
    /**
     * Set only by addObservers; while it is null, removeObservers reports success without
     * unregistering.
     */
    private EventHandler eventHandler;
    private static final String PLAY = "play";
    private static final String ADD_OBSERVERS = "addObservers";
    private static final String REMOVE_OBSERVERS = "removeObservers";
    private static PIKSPlayer player;
    /**
     * Intent extra keys that play attaches to the player launch.
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";
    public static final String VIDEO_TITLE = "TITLE";
    private static final String CLOSE_ON_COMPLETE = "CLOSE_ON_COMPLETE";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * this player's results.
     */
    public final static int PLAYER_ACTIVITY = 1;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "execute: " + action + ", args: " + args);

        if (ADD_OBSERVERS.equals(action)) {
            addObservers(callbackContext);
        } else if (REMOVE_OBSERVERS.equals(action)) {
            removeObservers(callbackContext);
        } else if (PLAY.equals(action)) {
            play(args, callbackContext);
        } else {
            // Returning false tells Cordova the action is unknown, and Cordova reports that to the
            // JavaScript caller as an error.
            return false;
        }
        return true;
    }
    private void addObservers(final CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        // Registration runs on the UI thread, and success is sent only after register returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                eventHandler = EventHandler.getInstance();
                eventHandler.register(WBMediaPlayer.this);
                callbackContext.success();
            }
        });
    }

    private void removeObservers(final CallbackContext callbackContext) {
        if (eventHandler != null) {
            final Activity activity = cordova.getActivity();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    eventHandler.unregister(WBMediaPlayer.this);
                    callbackContext.success();
                }
            });
        } else {
            callbackContext.success();
        }
    }

    private void play(JSONArray args, final CallbackContext callbackContext) {
        final Activity context = cordova.getActivity();
        // Index 0 is the video path and index 1 the title, and any further elements are ignored;
        // with fewer than two elements nothing is launched.
        if (args.length() >= 2) {
            try {
                TimeChecker tc = new TimeChecker();
                TimeChecker.Result checkTime = tc.validateTime(context);
                // Only GOOD or UNKNOWN allows playback; any other result fires mpError with code
                // "1404" and rejects the callback.
                if (checkTime.equals(TimeChecker.Result.GOOD) || checkTime.equals(TimeChecker.Result.UNKNOWN)) {
                    final String videoPath = args.getString(0);
                    final String videoTitle = args.getString(1);
                    final Intent intent = new Intent(context, PlayReadyPlayerActivity.class);
                    intent.putExtra(VIDEO_PATH, videoPath);
                    intent.putExtra(VIDEO_TITLE, videoTitle);
                    intent.putExtra(CLOSE_ON_COMPLETE, true);
                    // Passing this plugin makes Cordova deliver the player's result to this
                    // class's onActivityResult.
                    cordova.startActivityForResult(this, intent, PLAYER_ACTIVITY);
                } else {
                    this.mediaPlayerError("1404");
                    callbackContext.error("TimeChecker BAD");
                }
            } catch (JSONException e) {
                // Reached when either of the first two elements cannot be read as a string.
                callbackContext.error(e.getMessage());
            }
        }
    }

    private void mediaPlayerError(String errorCode) {
        // Builds a JavaScript call that fires a document-level mpError event, e.g. code "1404"
        // produces {code: '1404'}.
        this.webView.sendJavascript("cordova.fireDocumentEvent('mpError', {code: '" + errorCode + "'});");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Activity context = this.cordova.getActivity();
        if (requestCode == PLAYER_ACTIVITY) {
            // A failed player reports its reason in the ERROR_CODE extra, forwarded as mpError; Back
            // returns no data.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String errorCode = data.getStringExtra("ERROR_CODE");
                Log.d(TAG, errorCode);
                this.mediaPlayerError(errorCode);
            } else if (resultCode == Activity.RESULT_OK) {
                // A successful result finishes the Cordova host activity itself; other result
                // codes are ignored.
                context.finish();
            }
        }
    }

}
