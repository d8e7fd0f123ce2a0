package com.cyrelor.entertainment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;

/** Reaches the plugins as a page does: through Cordova's bridge of a started MainActivity (bridge mode 0, polling). */
public final class Bridge {
    private MainActivity activity;
    private ExposedJsApi api;
    private int secret;
    private int callbacks;

    /** Starts MainActivity and obtains the bridge secret the way cordova.js does on page load. */
    public static Bridge start() {
        Bridge b = new Bridge();
        b.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView view = b.activity.findViewById(100);
        JsPromptResult result = new JsPromptResult(r -> { });
        view.getWebChromeClient().onJsPrompt(view, "https://localhost/index.html", "", "gap_init:0", result);
        b.secret = Integer.parseInt(result.getStringResult());
        b.api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        return b;
    }

    /** Runs an action; returns the messages queued for the page meanwhile (null or "" if none). */
    public String exec(String service, String action, String argsJson) {
        try {
            return api.exec(secret, service, action, service + (++callbacks), argsJson);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run, then returns the messages queued since the last call. */
    public String retrieve() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return api.retrieveJsMessages(secret, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public MainActivity activity() {
        return activity;
    }
}
