/*
 * setUp starts a local content server that serves MOVIE on every path, plus a
 * RefusingLicenceServer. It subscribes this object to EventHandler and queues bundle "pr" through
 * a DownloadManager that has the PlayReady item handler and an HTTP delegate which tags each
 * request with X-Delegate. Robolectric does not run started services, so await hands each recorded
 * intent to one DownloadService controller, idles the main looper, and removes the first matching
 * event that onEvent collected. tearDown unregisters, destroys the service and stops both servers.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadManager;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.AuthenticationData;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.notification.DownloadProcessEvent;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.util.DMManifestUtil;
import com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler.PIKSFactoryPRItemHandler;

import licenceserver.RefusingLicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** PlayReadyContent items through DownloadManager and the real DownloadService, against a refusing licence server. */
@RunWith(RobolectricTestRunner.class)
public class PlayReadyContentTest {
    /**
     * The test checks that the downloaded file holds exactly these bytes.
     */
    static final byte[] MOVIE = "<KID>kid-1</KID> not a real movie".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets await remove an event while iterating over it, and lets onEvent
     * add events from another thread.
     */
    private final List<DownloadProcessEvent> events = new CopyOnWriteArrayList<>();
    private HttpServer content;
    private RefusingLicenceServer licences;
    private ServiceController<DownloadService> service;
    private DownloadManager manager;

    /** A manifest of one PlayReadyContent item whose licence comes from the refusing server. */
    static String manifest(String id, String contentUrl, String licenceUrl) {
        // The item path is fixed at /movie.pyv and the kid at kid-1. No size is given.
        return "{\"identifier\":\"" + id + "\",\"name\":\"" + id + "\",\"items\":[{\"url\":\"" + contentUrl
                + "/movie.pyv\",\"mime_type\":\"video/mp4\",\"type\":\"PlayReadyContent\",\"pon\":{\"custom_data\":"
                + "{\"license_url\":\"" + licenceUrl + "\",\"kid\":\"kid-1\"}}}]}";
    }

    static HttpServer serveMovie() throws IOException {
        // Port 0 picks a free port. The context at "/" matches every request path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The exact length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(200, MOVIE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(MOVIE);
            }
        });
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        content = serveMovie();
        licences = new RefusingLicenceServer(0);
        EventHandler.getInstance().register(this);
        manager = new DownloadManager(app);
        manager.addItemHandler("PlayReadyContent", new PIKSFactoryPRItemHandler());
        manager.setHttpDelegate(new PIKSDownloadHttpDelegate() {
            @Override
            public AuthenticationData basicAuthentication(URL url) {
                return null;
            }

            @Override
            public HttpURLConnection getRequest(HttpURLConnection connection) {
                connection.setRequestProperty("X-Delegate", "yes");
                return connection;
            }

            @Override
            public byte[] getResponseData(HttpURLConnection connection) throws IOException {
                try (InputStream in = connection.getInputStream()) {
                    // The delegate returns the whole response body as bytes.
                    return in.readAllBytes();
                }
            }
        });
        manager.downloadBundleForManifest(DMManifestUtil.getManifestFromJson(app,
                manifest("pr", "http://127.0.0.1:" + content.getAddress().getPort(), licences.url())));
    }

    @After
    public void tearDown() {
        EventHandler.getInstance().unregister(this);
        if (service != null) {
            service.destroy();
        }
        content.stop(0);
        licences.close();
    }

    @Subscribe
    public void onEvent(DownloadProcessEvent event) {
        events.add(event);
    }

    /**
     * Polls up to 400 × 50 ms, about 20 s. A matched event is removed, so a later await cannot
     * match the same event again.
     */
    private DownloadProcessEvent await(Predicate<DownloadProcessEvent> wanted) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadProcessEvent event : events) {
                if (wanted.test(event)) {
                    events.remove(event);
                    return event;
                }
            }
            Thread.sleep(50);
        }
        // The message includes the number of events that arrived without matching.
        throw new AssertionError("no such event among " + events.size());
    }

    private DownloadProcessEvent refusal() throws InterruptedException {
        // Any nonzero error code for bundle "pr" counts as the refusal.
        return await(e -> e.getErrorCode() != 0 && "pr".equals(e.getManifestIdentifier()));
    }

    @Test
    public void itemDownloadsThenItsLicenceRequestIsRefusedAndReported() throws Exception {
        DownloadProcessEvent done = await(e -> "Download completed".equals(e.getDesc()));
        assertArrayEquals(MOVIE, Files.readAllBytes(new File(done.getStatus().get(0).getItems().get(0).getFilePath()).toPath()));

        // The test expects exactly one licence request, posted as a SOAP AcquireLicense call that
        // carries the delegate's header and kid-1.
        assertEquals(PIKSException.ERROR, refusal().getErrorCode());
        assertEquals(1, licences.requests().size());
        RefusingLicenceServer.Request request = licences.requests().get(0);
        assertEquals("POST", request.method);
        assertTrue(request.headers.getFirst("Content-Type").startsWith("text/xml"));
        assertTrue(request.headers.getFirst("SOAPAction").endsWith("AcquireLicense"));
        assertEquals("yes", request.headers.getFirst("X-Delegate"));
        assertTrue(request.body, request.body.contains(":Envelope") && request.body.contains("<KID>kid-1</KID>"));

        // an item naming no licence URL: the library refuses to ask, and that is reported too
        manager.downloadBundleForManifest(DMManifestUtil.getManifestFromJson(app, manifest("nourl",
                "http://127.0.0.1:" + content.getAddress().getPort(), licences.url()).replace("\"license_url\":\"" + licences.url() + "\",", "")));
        assertEquals(PIKSException.ERROR, await(e -> e.getErrorCode() != 0 && "nourl".equals(e.getManifestIdentifier())).getErrorCode());
        assertEquals(1, licences.requests().size());
    }

    @Test
    public void cancelDeletesTheRefusedItem() throws Exception {
        File movie = new File(await(e -> "Download completed".equals(e.getDesc())).getStatus().get(0).getItems().get(0).getFilePath());
        refusal();

        // Cancelling a refused bundle is expected to report "Bundle Deleted" and remove the
        // downloaded file.
        manager.cancelBundle("pr");
        await(e -> "Bundle Deleted".equals(e.getDesc()));
        assertFalse(movie.exists());
    }
}
