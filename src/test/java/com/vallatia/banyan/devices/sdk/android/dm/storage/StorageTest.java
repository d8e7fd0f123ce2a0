/*
 * Tests manifest parsing, the bundle queue and the item store, all on the Robolectric application
 * context. One test runs a table of malformed manifest strings through DMManifestUtil and gathers
 * every mismatch so that a single assertion reports all of them. Another drives QueueHandler,
 * BundleStatusDao and StoreManager on the same context and checks that queue order, bundle status
 * and item state agree after each call. Each of its assertions depends on the state the previous
 * call left, so the steps must stay in this order. The last test asks ManifestManager for a
 * manifest that a local HTTP server does not have, and polls the main looper until the callback
 * fires.
 */
package com.vallatia.banyan.devices.sdk.android.dm.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.ManifestManager;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.StoreManager;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.BundleStatusDao;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.QueueHandler;
import com.vallatia.banyan.devices.sdk.android.dm.util.DMManifestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Every parse, queue, DAO and store in these tests is built on this one context, so they all
     * see the same stored data within a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The item text is spliced into the items array as raw JSON, so passing "" yields an empty
     * array. The id is inserted unescaped in two places, so it must not contain quotes.
     */
    private static String manifest(String id, String item) {
        return "{\"identifier\":\"" + id + "\",\"name\":\"Bundle " + id + "\",\"items\":[" + item + "]}";
    }

    /**
     * Only the url varies. Every item is PlayReadyContent of size 1000, with a licence URL and kid
     * under pon.custom_data.
     */
    private static String item(String url) {
        return "{\"url\":\"" + url + "\",\"mime_type\":\"video/mp4\",\"type\":\"PlayReadyContent\",\"size\":1000,"
                + "\"pon\":{\"custom_data\":{\"license_url\":\"http://127.0.0.1/la\",\"kid\":\"k1\"}}}";
    }

    /**
     * Any PIKSException from parsing propagates to the test, which is how the table test reads the
     * error code.
     */
    private ManifestRequest parse(String json) throws PIKSException {
        return DMManifestUtil.getManifestFromJson(context, json);
    }

    @Test
    public void eachInvalidManifestFailsWithItsCode() throws Exception {
        String ok = item("http://127.0.0.1/a.mp4");
        // Each row pairs an input with the error code it must raise, and each breaks one field of
        // an otherwise valid manifest. For example, the row without identifier expects
        // INVALID_MANIFEST_INVALID_IDENTIFIER, the numeric identifier expects plain
        // INVALID_MANIFEST, and a size of Long.MAX_VALUE expects INVALID_BUNDLE_SIZE.
        Object[][] cases = {
                {null, PIKSException.INVALID_MANIFEST},
                {"{\"identifier\":5,\"name\":\"n\",\"items\":[" + ok + "]}", PIKSException.INVALID_MANIFEST},
                {"{\"name\":\"n\",\"items\":[" + ok + "]}", PIKSException.INVALID_MANIFEST_INVALID_IDENTIFIER},
                {"{\"identifier\":\"i\",\"items\":[" + ok + "]}", PIKSException.INVALID_MANIFEST_INVALID_NAME},
                {"{\"identifier\":\"i\",\"name\":\"n\"}", PIKSException.INVALID_MANIFEST_INVALID_ITEMS},
                {manifest("i", ""), PIKSException.INVALID_MANIFEST_INVALID_ITEMS},
                {manifest("i", "{\"mime_type\":\"v\",\"type\":\"t\"}"), PIKSException.INVALID_MANIFEST_INVALID_ITEMURL},
                {manifest("i", "{\"url\":\"u\",\"type\":\"t\"}"), PIKSException.INVALID_MANIFEST_INVALID_ITEMMIMETYPE},
                {manifest("i", "{\"url\":\"u\",\"mime_type\":\"v\"}"), PIKSException.INVALID_MANIFEST_INVALID_ITEMTYPE},
                {manifest("i", "{\"url\":\"u\",\"mime_type\":\"v\",\"type\":\"t\",\"size\":" + Long.MAX_VALUE + "}"),
                        PIKSException.INVALID_BUNDLE_SIZE},
        };
        // Mismatches are collected instead of asserted one by one, so that one run shows every
        // failing row.
        List<String> failures = new ArrayList<>();
        for (Object[] c : cases) {
            try {
                parse((String) c[0]);
                // Reaching this line means the parser accepted a row that the table marks as
                // invalid.
                failures.add("accepted: " + c[0]);
            } catch (PIKSException e) {
                // The cast unboxes the expected code, so the comparison is between two ints and
                // not two object references.
                if (e.getErrorCode() != (Integer) c[1]) failures.add(e.getErrorCode() + " for " + c[0]);
            }
        }
        // Comparing with an empty list puts the collected messages into the failure output.
        assertEquals(new ArrayList<String>(), failures);
        try {
            // Loading a manifest by path is expected to fail with its own code,
            // INVALID_MANIFESTFILE, and not with one of the parse codes above.
            DMManifestUtil.getManifestFromPath(context, Uri.parse("http://127.0.0.1/m.json"));
            fail();
        } catch (PIKSException e) {
            assertEquals(PIKSException.INVALID_MANIFESTFILE, e.getErrorCode());
        }
    }

    @Test
    public void bundleIsStoredQueuedReorderedAndRemoved() throws Exception {
        QueueHandler queue = new QueueHandler(context);
        BundleStatusDao bundles = new BundleStatusDao(context);
        StoreManager store = new StoreManager(context);
        ManifestRequest a = parse(manifest("a", item("http://127.0.0.1/a.mp4")));
        // add appends and addFirst puts c in front, which gives [c, a, b].
        queue.add(a, "a");
        queue.add(parse(manifest("b", item("http://127.0.0.1/b.mp4"))), "b");
        queue.addFirst(parse(manifest("c", item("http://127.0.0.1/c.mp4"))), "c");
        assertEquals("[c, a, b]", ids(queue));
        // Moving a from index 1 to index 2 gives [c, b, a].
        queue.changeBundlePos(a, 2);
        assertEquals("[c, b, a]", ids(queue));
        // Reordering leaves the bundle's stored status pending.
        assertEquals(ServiceConst.STATUS_PENDING, bundles.getBundle("a").getStatus());

        // Taking the next bundle is expected to mark c ACTIVE in BundleStatusDao.
        assertEquals("c", queue.getNextBundle().getId());
        assertEquals(ServiceConst.STATUS_ACTIVE, bundles.getBundle("c").getStatus());
        // c goes back to index 1 as paused, which gives [b, c, a]. The bundles handed out stay in
        // the queue, as the final queue check shows.
        queue.moveCurrentTaskToQueue(1, ServiceConst.STATUS_PAUSED);
        assertEquals("[b, c, a]", ids(queue));
        assertEquals(ServiceConst.STATUS_PAUSED, bundles.getBundle("c").getStatus());
        assertEquals("b", queue.getNextBundle().getManifestRequest().getIdentifier());
        // The expected order shows that getNextBundle passes over b, now taken, and the paused c,
        // so a comes next. With nothing left to hand out, it returns null.
        assertEquals("a", queue.getNextBundle().getId());
        assertNull(queue.getNextBundle());
        // With every bundle handed out, pausing the queue is expected to throw with the generic
        // ERROR code.
        try {
            queue.pauseQueue();
            fail();
        } catch (PIKSException e) {
            assertEquals(PIKSException.ERROR, e.getErrorCode());
        }

        // Items are keyed by URL and tied to bundle "a". The setters below find the item through
        // that URL.
        store.addItem("http://127.0.0.1/a.mp4", "a");
        store.setItemPath("http://127.0.0.1/a.mp4", "/x/a.mp4");
        store.setItemCurrentSize("http://127.0.0.1/a.mp4", 400);
        assertTrue(store.changeItemState("http://127.0.0.1/a.mp4", Item.ItemState.COMPLETED));
        // This overload looks the item up by bundle id and type. The later getItem call looks it
        // up by URL alone.
        Item stored = store.getItem("a", "PlayReadyContent");
        assertEquals("/x/a.mp4", stored.getFilePath());
        assertEquals(Item.ItemState.COMPLETED, stored.getState());
        // The bundle's current size is the sum over its items, here the single item's 400.
        assertEquals(400, store.getBundleCurrentSize(a));
        // An expiry one second in the past should make initalizeExpireDates turn the COMPLETED
        // item into EXPIRED.
        store.setItemExpiryDate("http://127.0.0.1/a.mp4", new Date(System.currentTimeMillis() - 1000));
        store.initalizeExpireDates();
        assertEquals(Item.ItemState.EXPIRED, store.getItem("http://127.0.0.1/a.mp4").getState());
        assertEquals("a", queue.getBundle("a").getIdentifier());

        // Both removals are needed. The queue removal drops the bundle and its status record, and
        // the store removal drops its items.
        queue.remove(a);
        store.removeAllBundleItem("a");
        assertEquals("[b, c]", ids(queue));
        assertNull(bundles.getBundle("a"));
        assertTrue(store.getItems("a").isEmpty());
        assertEquals(2, queue.size());
    }

    /**
     * Bundle ids in queue order, formatted by List.toString, for example "[c, a, b]".
     */
    private static String ids(QueueHandler queue) {
        List<String> ids = new ArrayList<>();
        for (BundleQueueData data : queue.getQueue()) ids.add(data.getBundleId());
        return ids.toString();
    }

    @Test
    public void aMissingRemoteManifestFails() throws Exception {
        // Port 0 lets the OS pick a free port. No context is registered, so the server answers
        // every path with 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            assertEquals(PIKSException.INVALID_MANIFESTFILE, fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    /**
     * Returns the success object, or the Integer error code on failure. It returns null if neither
     * arrives within 500 polls of 20 ms, about 10 s. The one-element array lets the anonymous
     * callback store a result that the enclosing method can read.
     */
    private Object fetch(String url) throws InterruptedException {
        Object[] result = new Object[1];
        new ManifestManager(context).getManifestRequest(Uri.parse(url), new DownloadItemCallback() {
            public void onSucess(Object object) { result[0] = object; }
            public void onError(PIKSException exception) { result[0] = exception.getErrorCode(); }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            // Idling the main looper runs any callback that ManifestManager posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
