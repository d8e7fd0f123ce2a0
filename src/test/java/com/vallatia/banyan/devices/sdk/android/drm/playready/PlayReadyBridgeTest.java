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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A page downloads a PlayReadyContent bundle through WBDownloadManager, then refreshes its licence; each refusal reaches it as dmFailed. */
@RunWith(RobolectricTestRunner.class)
public class PlayReadyBridgeTest {

    @Test
    public void licenceRefusalReachesThePageAsDmFailed() throws Exception {
        HttpServer content = PlayReadyContentTest.serveMovie();
        try (RefusingLicenceServer licences = new RefusingLicenceServer(0)) {
            Bridge bridge = Bridge.start();
            bridge.exec("WBDownloadManager", "addObservers", "[]");
            String manifest = PlayReadyContentTest.manifest("pr", "http://127.0.0.1:" + content.getAddress().getPort(), licences.url());
            bridge.exec("WBDownloadManager", "downloadBundleForManifest", new JSONArray().put(manifest).toString());

            StringBuilder page = new StringBuilder();
            ServiceController<DownloadService> service = null;
            boolean refreshed = false;
            for (int i = 0; i < 800 && page.toString().split("dmFailed", -1).length < 3; i++) {
                if (!refreshed && page.toString().contains("dmFailed")) {
                    refreshed = true;
                    page.append(bridge.exec("WBDownloadManager", "refreshLicence", "[\"pr\"]"));
                }
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if (service == null) {
                        service = Robolectric.buildService(DownloadService.class, intent).create();
                    }
                    service.withIntent(intent).startCommand(0, i);
                }
                page.append(bridge.retrieve());
                Thread.sleep(50);
            }
            assertTrue(page.toString(), page.toString().contains("'dmFailed', {identifier: \"pr\", error_code: 1}"));
            assertEquals(2, licences.requests().size());
            assertEquals("NOW", licences.requests().get(0).headers.getFirst("X-Requested-At"));
            service.destroy();
        } finally {
            content.stop(0);
        }
    }
}
