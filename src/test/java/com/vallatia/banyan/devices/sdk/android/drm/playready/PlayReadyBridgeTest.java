/*
 * Runs the download manager through Bridge exec calls and reads what it sends back to the page
 * through retrieve. Each poll round delivers the service intents Robolectric recorded to a single
 * DownloadService controller and appends retrieve's output to a page buffer. Once two dmFailed
 * messages for bundle "pr" have appeared, it calls refreshLicence once. The loop stops at four
 * such messages or after 800 rounds of 50 ms.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrelor.entertainment.Bridge;
import com.sun.net.httpserver.HttpServer;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;

import licenceserver.RefusingLicenceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.regex.Pattern;

/** A page downloads two PlayReadyContent items, then refreshes their licences; each asks its own server for its own kid, and each refusal reaches the page as dmFailed. */
@RunWith(RobolectricTestRunner.class)
public class PlayReadyBridgeTest {

    @Test
    public void licenceRefusalReachesThePageAsDmFailed() throws Exception {
        HttpServer content = PlayReadyContentTest.serveMovie();
        try (RefusingLicenceServer licences = new RefusingLicenceServer(0); RefusingLicenceServer others = new RefusingLicenceServer(0)) {
            Bridge bridge = Bridge.start();
            bridge.exec("WBDownloadManager", "addObservers", "[]");
            JSONObject manifest = new JSONObject(PlayReadyContentTest.manifest("pr", "http://127.0.0.1:" + content.getAddress().getPort(), licences.url()));
            // Copies the first item by a JSON round trip, so that editing the copy leaves the
            // first item unchanged.
            JSONObject second = new JSONObject(manifest.getJSONArray("items").getJSONObject(0).toString());
            // serveMovie answers every path, so the second item's renamed URL still downloads the
            // same bytes.
            second.put("url", second.getString("url").replace("movie", "second"));
            // The second item gets its own refusing server and kid-2. This lets the assertions
            // tell the two items' licence requests apart.
            second.getJSONObject("pon").put("custom_data", new JSONObject().put("license_url", others.url()).put("kid", "kid-2"));
            manifest.getJSONArray("items").put(second);
            bridge.exec("WBDownloadManager", "downloadBundleForManifest", new JSONArray().put(manifest.toString()).toString());

            StringBuilder page = new StringBuilder();
            ServiceController<DownloadService> service = null;
            boolean refreshed = false;
            // The message contains braces, which split would read as regex syntax, so it is
            // quoted.
            String failed = Pattern.quote("'dmFailed', {identifier: \"pr\", error_code: 1}");
            // split with limit -1 keeps trailing empty pieces, so the piece count is the message
            // count plus one. Five pieces means four dmFailed messages.
            for (int i = 0; i < 800 && page.toString().split(failed, -1).length < 5; i++) {
                // Three pieces means both download refusals have arrived. The refreshed flag makes
                // sure the refresh is requested only once.
                if (!refreshed && page.toString().split(failed, -1).length >= 3) {
                    refreshed = true;
                    // exec's return value goes into the page as well, so anything it returns is
                    // counted with the retrieved messages.
                    page.append(bridge.exec("WBDownloadManager", "refreshLicence", "[\"pr\"]"));
                }
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    // The first intent creates the service. Later intents reach that same instance
                    // through withIntent.
                    if (service == null) {
                        service = Robolectric.buildService(DownloadService.class, intent).create();
                    }
                    service.withIntent(intent).startCommand(0, i);
                }
                page.append(bridge.retrieve());
                Thread.sleep(50);
            }
            // two refusals of the download's requests, two of the refresh's
            assertEquals(page.toString(), 5, page.toString().split(failed, -1).length);
            // Each server should see two requests for its own kid, one from the download and one
            // from the refresh.
            assertEquals(2, licences.requests().stream().filter(r -> r.body.contains("<KID>kid-1</KID>")).count());
            assertEquals(2, others.requests().stream().filter(r -> r.body.contains("<KID>kid-2</KID>")).count());
            assertEquals("NOW", licences.requests().get(0).headers.getFirst("X-Requested-At"));
            service.destroy();
        } finally {
            content.stop(0);
        }
    }
}
