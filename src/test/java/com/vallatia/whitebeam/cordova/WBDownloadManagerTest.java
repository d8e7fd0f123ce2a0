/*
 * Drives the download plugin the way a page would: each action goes through the bridge's exec, and
 * everything the plugin sends back is appended to one text buffer that tests search for event
 * strings. A local ContentServer serves bundle items from the files map, and the slow list is
 * shared with it for tests that need a bundle still running when they pause it. Robolectric does
 * not run started services on its own, so pump takes each started-service intent, sets time-check
 * requests aside and hands the rest to one DownloadService controller. Tests alternate exec with
 * until or pump until the expected text appears.
 */
package com.vallatia.whitebeam.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Debug;

import com.cyrelor.entertainment.Bridge;
import com.vallatia.banyan.devices.sdk.android.dm.engine.ContentServer;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.HttpDelegateStore;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.HandlerStore;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.timechecker.TimeCheckerService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every WBDownloadManager action, run as a page runs it: through Cordova's bridge of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WBDownloadManagerTest {

    /**
     * Service name the bridge dispatches every exec to.
     */
    private static final String DM = "WBDownloadManager";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path to bytes the server answers with; manifest fills it, and removing an entry, as the
     * failure test does, makes that item's download fail.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Copy-on-write so the test can add and clear entries while the server may be reading the
     * list.
     */
    private final List<String> slow = new CopyOnWriteArrayList<>();
    /**
     * Time-check intents that pump records instead of running, so a test can read their extras.
     */
    private final List<Intent> timeRequests = new ArrayList<>();
    /**
     * Everything the page received so far, from exec and pump; until and lastProgress search it,
     * and a test clears it with setLength(0) when only later messages count.
     */
    private final StringBuilder page = new StringBuilder();
    private ContentServer server;
    private ServiceController<DownloadService> service;
    /**
     * Each startCommand gets the next id; pump pre-increments, so the first id is 1.
     */
    private int startId;
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(files, slow, new CopyOnWriteArrayList<>());
        bridge = Bridge.start();
    }

    @After
    public void tearDown() {
        // The controller exists only once pump has seen a download intent, so tests that never
        // pump have none to destroy.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    private String url(String path) {
        return server.url(path);
    }

    private String manifest(String id, String... paths) {
        JSONArray items = new JSONArray();
        for (String path : paths) {
            // Paths containing "big" get 1600 * 1024 = 1638400 zero bytes, the size the pause test
            // checks; the rest get 2000. putIfAbsent keeps an entry that is already there.
            files.putIfAbsent(path, new byte[path.contains("big") ? 1600 * 1024 : 2000]);
            // Each item's size is the length of the bytes actually served, so manifest and
            // download agree.
            items.put(new org.json.JSONObject(Map.of("url", url(path), "mime_type", "video/mp4", "type", "Content", "size", files.get(path).length)));
        }
        return new org.json.JSONObject(Map.of("identifier", id, "name", id, "items", items)).toString();
    }

    /** Runs an action; returns its answer (and whatever else the page got meanwhile). */
    private String exec(String action, Object... args) {
        // Arguments become a JSON array, so exec("pauseBundle", "b") sends ["b"]; the answer is
        // followed by anything queued meanwhile, so one string holds both.
        String answer = bridge.exec(DM, action, new JSONArray(List.of(args)).toString()) + retrieve();
        page.append(answer);
        return answer;
    }

    private String retrieve() {
        String messages = bridge.retrieve();
        // Null means nothing is queued; turning it into "" keeps "null" out of the page text.
        return messages == null ? "" : messages;
    }

    /** Feeds the started services' intents to them and collects what the page gets until it holds the text. */
    private String until(String text) throws InterruptedException {
        // At most 400 rounds of about 50 ms, roughly 20 seconds, before the assert fails with the
        // whole page as its message.
        pump(text, 400);
        assertTrue(page.toString(), page.toString().contains(text));
        return page.toString();
    }

    private void pump(String text, int rounds) throws InterruptedException {
        // The check runs before each round, so text already present returns at once without
        // delivering queued intents.
        for (int i = 0; i < rounds && !page.toString().contains(text); i++) {
            Intent intent;
            // Drains every intent started so far, including those the service itself starts during
            // this loop.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(TimeCheckerService.class.getName())) {
                    // Recorded and skipped, so no time-check service runs in these tests.
                    timeRequests.add(intent);
                    continue;
                }
                if (service == null) {
                    // Built on the first download intent and reused; after a test destroys it and
                    // sets it to null, the next intent builds a fresh one, as after a restart.
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            page.append(retrieve());
            // Gives the download threads time to move between rounds.
            Thread.sleep(50);
        }
    }

    /** The bundle's last dmProgress (0 before any), checking that it only rose. */
    private float lastProgress(String id) {
        // Captures the text after "progress: " up to the closing brace, e.g. "0.25" from
        // {identifier: "b", progress: 0.25}.
        Matcher told = Pattern.compile("'dmProgress', \\{identifier: \"" + id + "\", progress: ([^}]*)\\}").matcher(page);
        float last = 0;
        while (told.find()) {
            // Any drop between two reports fails the test here instead of being returned.
            assertTrue(page.toString(), Float.parseFloat(told.group(1)) >= last);
            last = Float.parseFloat(told.group(1));
        }
        return last;
    }

    private static String js(File file) {
        // The page escapes slashes as \/, so /data/x must be written \/data\/x to match.
        return file.getPath().replace("/", "\\/");
    }

    @Test
    public void initializeStartsTheTimeCheckAndRegistersTheHandlerAndDelegate() throws Exception {
        exec("addObservers");
        until("'dmKnownIdentifiers'");
        assertEquals("http://127.0.0.1:8089/time", timeRequests.get(0).getStringExtra(TimeCheckerService.URL_STRING));
        assertTrue(HandlerStore.getInstance().getHandler("PlayReadyContent") != null);
        // The delegate is a class nested in WBDownloadManager, so its enclosing class is compared
        // rather than its own.
        assertEquals(WBDownloadManager.class, HttpDelegateStore.getInstance().getDelegate().getClass().getEnclosingClass());
        assertFalse(page.toString().contains("dmCodeProtectionViolation"));
    }

    @Test
    public void aRootedDeviceFiresCodeProtectionViolation() throws Exception {
        // Build tags holding test-keys are the case expected to be reported as type 'jailbreak'.
        ShadowBuild.setTags("release-keys,test-keys");
        exec("configureBundleValidation");
        until("'dmCodeProtectionViolation', {type: 'jailbreak'}");
    }

    @Test
    public void aHookingLibraryMappedIntoTheAppFiresCodeProtectionViolation() throws Exception {
        // Its 4096 bytes are zeros; the test relies on the file's name and on its being mapped
        // into the process.
        File library = File.createTempFile("frida-agent", ".so");
        Files.write(library.toPath(), new byte[4096]);
        MappedByteBuffer mapped;
        // A mapping stays valid after its channel is closed, so it is still present while the
        // action runs.
        try (FileChannel channel = FileChannel.open(library.toPath())) {
            mapped = channel.map(FileChannel.MapMode.READ_ONLY, 0, 4096);
        }
        try {
            exec("configureBundleValidation");
            until("'dmCodeProtectionViolation', {type: 'integrity'}");
        } finally {
            // A mapping otherwise lasts until its buffer is garbage collected; invokeCleaner
            // unmaps it at once, so later tests don't see it and the file can be deleted.
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            unsafe.getType().getMethod("invokeCleaner", ByteBuffer.class).invoke(unsafe.get(null), mapped);
            library.delete();
        }
    }

    /** The debugger's state, which only the VM knows. */
    @Implements(Debug.class)
    public static class ShadowAttachedDebugger {
        /**
         * Replaces Debug.isDebuggerConnected for tests configured with this shadow, answering true
         * every time.
         */
        @Implementation
        protected static boolean isDebuggerConnected() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowAttachedDebugger.class)
    public void anAttachedDebuggerFiresCodeProtectionViolation() throws Exception {
        exec("configureBundleValidation");
        until("'dmCodeProtectionViolation', {type: 'debugger'}");
    }

    @Test
    public void addObserversReportsStatusIdentifiersAndStoragesUntilRemoved() throws Exception {
        // Answers success even with no observers; the number after the service name goes from 1 to
        // 2 between these two calls.
        assertTrue(exec("removeObservers").contains("S01 WBDownloadManager1"));
        assertTrue(exec("addObservers").contains("S01 WBDownloadManager2"));
        until("'dmKnownIdentifiers', {identifiers: []}");
        // Only the prefix is checked because the free space varies from run to run.
        until("'dmStorageChoice', {storages: [{path: \"" + js(app.getExternalFilesDirs(null)[0]) + "\", free_space: ");
        exec("removeObservers");
        // Cleared so the check below sees only what came after removeObservers.
        page.setLength(0);
        exec("requestStatus");
        // Ten rounds, about half a second, without a status event show that removed observers hear
        // nothing.
        pump("dmKnownIdentifiers", 10);
        assertFalse(page.toString(), page.toString().contains("dmKnownIdentifiers"));
    }

    @Test
    public void aBundleDownloadsPausesResumesAndIsCanceled() throws Exception {
        exec("addObservers");
        // Both items are 1638400 bytes, so finishing big1 alone gives 0.5; keeping big2 back lets
        // progress pass 0.5 while the bundle still runs.
        slow.add("/b/big2.bin");
        assertTrue(exec("downloadBundleForManifest", manifest("b", "/b/big1.bin", "/b/big2.bin")).contains("S01"));
        until("'dmStart', {identifier: \"b\"}");
        // past half way once the first item is done
        for (int i = 0; i < 200 && lastProgress("b") <= 0.5f; i++) {
            // "'dmPaused'" is not on the page yet, so each call runs exactly one round; 200 rounds
            // allow about 10 seconds.
            pump("'dmPaused'", 1);
        }
        exec("pauseBundle", "b");
        until("'dmPaused', {identifier: \"b\"}");
        float progress = lastProgress("b");
        assertTrue(page.toString(), progress > 0.5f);
        // Lets big2 arrive normally once resumed.
        slow.clear();
        // a paused bundle's status keeps its progress, also after a restart
        service.destroy();
        // Makes pump build a new service, as after a restart.
        service = null;
        exec("requestStatus");
        // The progress must be the exact float last reported before the pause, printed as Float's
        // toString.
        until("{identifier: \"b\", name: \"the name\", status: 2, state: \"PAUSED\", progress: " + progress + ",");
        exec("resumeBundle", "b");
        String done = until("'dmComplete'");
        assertTrue(done, done.contains("{identifier: \"b\", name: \"some name\", status: 3, state: \"COMPLETED\", progress: 1.0,"));
        // Checks again that progress never dropped across pause, restart and resume.
        lastProgress("b");
        assertTrue(done, done.contains("size: 1638400"));
        // Extracts the big2.bin path from the files array and undoes the \/ escaping.
        File big = new File(done.replaceAll("(?s).*files: \\[\"([^\"]*big2.bin)\"\\].*", "$1").replace("\\/", "/"));
        assertEquals(1638400, big.length());

        exec("cancelBundle", "b");
        until("'dmCanceled', {identifier: \"b\"}");
        // Canceling a completed bundle removes its downloaded file.
        assertFalse(big.exists());
    }

    @Test
    public void aBadManifestAnswersTheError() {
        // A manifest without items is refused in the exec answer itself, with no events needed.
        assertTrue(exec("downloadBundleForManifest", "{\"identifier\":\"x\"}").contains("F09 WBDownloadManager1 sdownloadBundleForManifest error"));
    }

    @Test
    public void manifestsFromAFileAndFromAUrlDownload() throws Exception {
        exec("addObservers");
        File manifestFile = new File(app.getFilesDir(), "f.json");
        Files.write(manifestFile.toPath(), manifest("f", "/f/a.bin").getBytes());
        // A plain file path, while downloadURL below gets an http URL served from the files map.
        exec("downloadBundleForManifestURL", manifestFile.getPath());
        until("'dmComplete', {identifier: \"f\"");

        files.put("/u.json", manifest("u", "/u/a.bin").getBytes());
        exec("downloadURL", url("/u.json"));
        until("'dmComplete', {identifier: \"u\"");
    }

    @Test
    public void pauseBundlesPausesAndAFailedItemFiresDmFailedThenStatus() throws Exception {
        exec("addObservers");
        // With a single active slot, q has to wait behind p.
        exec("configureActiveBundleCount", 1);
        exec("downloadBundleForManifest", manifest("p", "/p/big.bin"));
        slow.add("/p/big.bin");
        exec("downloadBundleForManifest", manifest("q", "/q/a.bin"));
        until("'dmStart', {identifier: \"q\"}");
        exec("requestStatus");
        // q is still pending while p holds the only slot.
        until("{identifier: \"q\", name: \"the name\", status: 0, state: \"PENDING\"");
        exec("pauseBundles");
        until("'dmPaused', {identifier: \"p\"}");

        // With its bytes gone, q's download fails once resumed, firing dmFailed and then a FAILED
        // status.
        files.remove("/q/a.bin");
        exec("resumeBundle", "q");
        until("'dmFailed', {identifier: \"q\", error_code: 304}");
        until("{identifier: \"q\", name: \"the name\", status: 4, state: \"FAILED\"");
    }

    @Test
    public void storageSpaceAndChoiceAndTheOtherActionsAnswer() throws Exception {
        assertTrue(exec("checkIfStorageSpaceAvailable", 1).contains("S01"));
        // Long.MAX_VALUE bytes cannot be free, so the answer reports no space.
        assertTrue(exec("checkIfStorageSpaceAvailable", Long.MAX_VALUE).contains("sNo space available"));
        assertTrue(exec("setStorageChoice", "/no/such/folder").contains("ssetExternalStorage was false"));
        assertTrue(exec("setStorageChoice", app.getFilesDir().getPath()).contains("S01"));
        assertTrue(exec("configureBundleValidation", true).contains("S01"));
        assertTrue(exec("configureWiFiOnly", false).contains("S01"));
        // An unknown action is answered F07.
        assertTrue(exec("noSuchAction").contains("F07"));

        exec("addObservers");
        exec("downloadBundleForManifest", manifest("s", "/s/a.bin"));
        // Once a download has been requested the storage choice is refused, and the earlier choice
        // stays in use.
        assertTrue(exec("setStorageChoice", app.getFilesDir().getPath()).contains("sFirst download already requested"));
        until("'dmComplete', {identifier: \"s\"");
        // The file is expected at the chosen folder plus /banyan/<identifier>/<name>, written with
        // escaped slashes.
        assertTrue(page.toString(), page.indexOf(js(app.getFilesDir()) + "\\/banyan\\/s\\/a.bin") > 0);
    }
}
