/*
 * Drives DownloadManager against a ContentServer on loopback and steps the real DownloadService by
 * hand. Each pump feeds the intents the manager started into one service instance and runs the
 * main looper, while subscribed DownloadProcessEvents collect in events. Tests wait for an event
 * by polling with await, and they read a bundle's state by requesting status and taking the reply.
 * Each test gets a fresh server, file map and request log. setUp registers this instance on the
 * shared EventHandler and tearDown unregisters it.
 */
package com.vallatia.banyan.devices.sdk.android.dm.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadManager;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.AuthenticationData;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.notification.DownloadProcessEvent;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.util.DMManifestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The engine through DownloadManager, with the real DownloadService driven by the intents that
 * ServiceCaller starts, against a local HTTP server that serves byte arrays and honours Range.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * These are copy-on-write lists because the server's handler threads read slow and append to
     * requests while the test thread also uses them.
     */
    private final List<String> slow = new CopyOnWriteArrayList<>();
    /** "path" or "path Range" of every request the server got. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<DownloadProcessEvent> events = new ArrayList<>();
    private ContentServer server;
    /**
     * Built from the first started intent and then kept, so every later command reaches the same
     * service instance. It stays null until then, which is why tearDown checks it.
     */
    private ServiceController<DownloadService> service;
    /**
     * Gives each startCommand a new start id: 1, 2, 3 in order.
     */
    private int startId;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(files, slow, requests);
        // Registering on the shared bus is what routes events to onEvent. tearDown unregisters so
        // that the instance of a finished test stops collecting.
        EventHandler.getInstance().register(this);
        manager = new DownloadManager(app);
    }

    @After
    public void tearDown() {
        manager.setHttpDelegate(null);
        EventHandler.getInstance().unregister(this);
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Subscribe
    public void onEvent(DownloadProcessEvent event) {
        events.add(event);
    }

    private String url(String path) {
        return server.url(path);
    }

    private byte[] serve(String path, int size) {
        // Each byte comes from its index and the path length, so the bytes differ along the file
        // and a resume at the wrong offset breaks assertArrayEquals. For "/b/big.bin" (10
        // characters) the first bytes are 10, 41 and 72.
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) {
            body[i] = (byte) (i * 31 + path.length());
        }
        files.put(path, body);
        return body;
    }

    private String manifest(String id, String... paths) {
        // Builds manifest JSON that uses the id as both identifier and name, with one video/mp4
        // Content item per path pointing at the local server. Commas go only between items, so
        // manifest("b", "/b/x") gives a single item whose url is /b/x on the server's port.
        StringBuilder items = new StringBuilder();
        for (String path : paths) {
            items.append(items.length() == 0 ? "" : ",").append("{\"url\":\"").append(url(path))
                    .append("\",\"mime_type\":\"video/mp4\",\"type\":\"Content\"}");
        }
        return "{\"identifier\":\"" + id + "\",\"name\":\"" + id + "\",\"items\":[" + items + "]}";
    }

    private void download(String id, String... paths) throws PIKSException {
        manager.downloadBundleForManifest(DMManifestUtil.getManifestFromJson(app, manifest(id, paths)));
    }

    /** Feeds every intent ServiceCaller started to the one service, and runs the main looper. */
    private void pump() {
        Intent intent;
        // Drains every service start recorded since the last pump, in order, so several manager
        // calls made between pumps all reach the service.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Runs the tasks queued on the main looper before the caller looks at events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DownloadProcessEvent await(String desc, String id) throws InterruptedException {
        return await(e -> desc.equals(e.getDesc()) && id.equals(e.getManifestIdentifier()));
    }

    private DownloadProcessEvent await(Predicate<DownloadProcessEvent> wanted) throws InterruptedException {
        // Tries up to 400 rounds with a 50 ms sleep each, roughly 20 s plus pumping, before
        // failing with the number of events seen. Every round searches the list from its start, so
        // an event that arrived before the call still matches.
        for (int i = 0; i < 400; i++) {
            pump();
            for (DownloadProcessEvent event : events) {
                if (wanted.test(event)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such event among " + events.size());
    }

    private BundleData bundle(String id) throws InterruptedException {
        // Clears events first so the "Bundle Status" found is the reply to this request and not an
        // earlier one. This also drops everything collected so far, so later awaits only see
        // events that arrive afterwards. The method returns null when the id is not in the reply.
        events.clear();
        manager.requestStatus();
        for (BundleData bundle : await(e -> "Bundle Status".equals(e.getDesc())).getStatus()) {
            if (bundle.getBundleId().equals(id)) {
                return bundle;
            }
        }
        return null;
    }

    private String status(String id) throws InterruptedException {
        BundleData bundle = bundle(id);
        return bundle == null ? null : bundle.getStatus();
    }

    private void setNetwork(int type) {
        // Makes Robolectric report a connected active network of the given ConnectivityManager
        // type.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void bundleIsAcceptedReportsProgressPausesAndResumesFromItsPartialFileToTheEnd() throws Exception {
        // 640 KiB is 80 chunks, and as a slow path it takes about 4 s, which leaves time to see
        // partial progress and to pause in the middle of the file.
        byte[] big = serve("/b/big.bin", 640 * 1024);
        byte[] small = serve("/b/small.bin", 3000);
        slow.add("/b/big.bin");
        download("b", "/b/big.bin", "/b/small.bin");

        await("Bundle Accepted", "b");
        DownloadProcessEvent progress = await("Bundle in Progress", "b");
        assertTrue(progress.getDownloadedBytes() > 0 && progress.getDownloadedBytes() < progress.getTotalBytes());

        manager.pauseBundle("b");
        await("Bundle Paused", "b");
        assertEquals("PAUSED", status("b"));
        Thread.sleep(300);
        manager.resumeBundle("b");

        DownloadProcessEvent done = await("Download completed", "b");
        assertEquals(0, done.getErrorCode());
        List<Item> items = done.getStatus().get(0).getItems();
        assertEquals(2, items.size());
        for (Item item : items) {
            byte[] served = item.getItemID().endsWith("big.bin") ? big : small;
            assertEquals(served.length, item.getTotalSize());
            assertArrayEquals(served, Files.readAllBytes(new File(item.getFilePath()).toPath()));
        }
        // A Range request for big.bin that starts at a non-zero offset with no end shows the
        // download resumed from its partial file instead of starting over.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.matches("/b/big\\.bin bytes=[1-9]\\d*-")));
        assertEquals("COMPLETED", status("b"));
    }

    @Test
    public void missingFileFailsWithItsCodeAndCancelRemovesTheFiles() throws Exception {
        serve("/c/here.bin", 5000);
        File manifestFile = new File(app.getFilesDir(), "c.json");
        Files.write(manifestFile.toPath(), manifest("c", "/c/here.bin", "/c/missing.bin").getBytes());
        // The manifest comes from a file uri. missing.bin is not in the map, so the server answers
        // 404 for it.
        manager.downloadBundleForManifestURL(Uri.fromFile(manifestFile));

        DownloadProcessEvent failed = await(e -> e.getErrorCode() != 0 && "c".equals(e.getManifestIdentifier()));
        assertEquals(PIKSException.ITEM_URL_DOES_NOT_EXIST, failed.getErrorCode());
        assertEquals("FAILED", status("c"));
        // The file that was already fetched stays on disk after the failure; cancelBundle is what
        // removes it.
        File here = new File(bundle("c").getItems().get(0).getFilePath());
        assertTrue(here.exists());

        manager.cancelBundle("c");
        await("Bundle Deleted", "c");
        assertFalse(here.exists());
        assertEquals(null, status("c"));
    }

    @Test
    public void withOneActiveBundleTheSecondWaitsUntilTheFirstEnds() throws Exception {
        // 160 KiB is 20 chunks, about 1 s as a slow path, so d1 is still running while d2 is
        // checked.
        serve("/d1/a.bin", 160 * 1024);
        serve("/d2/a.bin", 1000);
        slow.add("/d1/a.bin");
        manager.configureActiveBundleCount(1);
        download("d1", "/d1/a.bin");
        download("d2", "/d2/a.bin");
        await("Bundle Accepted", "d2");

        assertEquals("ACTIVE", status("d1"));
        assertEquals("PENDING", status("d2"));
        // This is an exact match on the plain path: no request for d2's file has reached the
        // server while d1 is active.
        assertFalse(requests.contains("/d2/a.bin"));

        await("Download completed", "d2");
        // status() cleared events at 739, so both completion events are looked up in the list
        // filled since then, and d1's must come first.
        int first = events.indexOf(await("Download completed", "d1"));
        assertTrue(first < events.indexOf(await("Download completed", "d2")));
    }

    @Test
    public void unreachableHostFailsAfterItsRetries() throws Exception {
        int closed;
        // Binds a loopback port and closes it at once, which leaves a port with nothing listening.
        // The manifest's url is rewritten to that port, so every connection attempt fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        manager.downloadBundleForManifest(DMManifestUtil.getManifestFromJson(app,
                manifest("r", "/r/a.bin").replace(":" + server.port() + "/", ":" + closed + "/")));
        DownloadProcessEvent failed = await(e -> e.getErrorCode() != 0 && "r".equals(e.getManifestIdentifier()));
        assertEquals(PIKSException.ITEM_DOWNLOAD_TOO_MANY_RETRIES, failed.getErrorCode());
    }

    @Test
    public void wifiOnlyWithoutWifiWaitsForTheNetworkThenDownloadsThroughTheDelegate() throws Exception {
        // The delegate supplies a basic-auth user and password, passes connections through
        // unchanged and returns null response data.
        manager.setHttpDelegate(new PIKSDownloadHttpDelegate() {
            @Override
            public AuthenticationData basicAuthentication(URL url) {
                AuthenticationData data = new AuthenticationData();
                data.setUser("u");
                data.setPassword("p");
                return data;
            }

            @Override
            public HttpURLConnection getRequest(HttpURLConnection connection) {
                return connection;
            }

            @Override
            public byte[] getResponseData(HttpURLConnection connection) {
                return null;
            }
        });
        serve("/w/a.bin", 1000);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        manager.configureWiFiOnly(true);
        download("w", "/w/a.bin");
        await("Bundle Accepted", "w");

        assertEquals("PENDING_NETWORK", status("w"));
        // The server is new for this test, so an empty log means no request went out while only a
        // mobile network was up.
        assertTrue(requests.isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // After switching to Wi-Fi the test broadcasts the connectivity change and then waits for
        // the bundle to complete.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("Download completed", "w");
        // The server logs an Authorization header as its own "path header" entry, and this entry
        // shows the delegate's credentials were sent with the file request.
        assertTrue(requests.toString(), requests.contains("/w/a.bin Basic dTpw"));
    }
}
