/*
 * Starts MainActivity under Robolectric through Bridge and checks the page it loads. It then sends
 * three plugin actions over the Cordova bridge, checks that each is answered for its own callback
 * id, and inflates two row layouts that it finds by name.
 */
package com.cyrelor.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndReachesThePluginsThroughTheBridgeWithTheLayoutsInflatingByName() {
        Bridge bridge = Bridge.start();
        MainActivity activity = bridge.activity();
        // Bridge.start has already found a WebView under id 100, so this cast holds; the expected
        // url is the same page url that Bridge passes when it prompts.
        assertEquals("https://localhost/index.html", shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());

        // status OK (1), callback not kept (0), for the callback id the page passed; removing before adding answers too
        String answer = String.valueOf(bridge.exec("WBMediaPlayer", "removeObservers", "[]"));
        // Bridge builds each callback id from the service name plus one running count shared by
        // all services, so the three calls get WBMediaPlayer1, WBMediaPlayer2 and
        // WBDownloadManager3. String.valueOf turns a null reply into "null", so the failure
        // message still shows something.
        assertTrue(answer, answer.contains(" S01 WBMediaPlayer1 "));
        answer = bridge.exec("WBMediaPlayer", "addObservers", "[]");
        assertTrue(answer, answer.contains(" S01 WBMediaPlayer2 "));
        answer = bridge.exec("WBDownloadManager", "configureBundleValidation", "[true]");
        assertTrue(answer, answer.contains(" S01 WBDownloadManager3 "));

        // the rows that no other test inflates
        assertTrue(view(inflate(activity, "language_item"), "language_name") instanceof TextView);
        assertTrue(view(inflate(activity, "language_item_selected"), "language_name") instanceof TextView);
    }

    private static View inflate(MainActivity activity, String layout) {
        // The layout is looked up by name when the test runs, so a layout that has been renamed or
        // removed makes this test fail rather than the build.
        int id = activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
        return LayoutInflater.from(activity).inflate(id, null);
    }

    private static View view(View root, String id) {
        // If no view has that id, findViewById gives null, null instanceof TextView is false, and
        // the assertion fails.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }
}
