/*
 * Tests TimeChecker.validateTime against times stored through SystemTime. The helper first clears
 * the stored server time. It then serves one HTTP reply whose Date header is shifted by a given
 * number of hours, runs the TimeCheckerService that refreshTime asked to start, and polls until a
 * server time is stored before it validates. The reboot test writes the stored values directly,
 * with no server involved.
 */
package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** The time check through TimeChecker and the real TimeCheckerService, against a time server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TimeCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Refreshes the time from a server whose clock is offsetHours off the device's, then validates. */
    private TimeChecker.Result checkAgainstServerOffBy(int offsetHours) throws Exception {
        // Backlog 1 on loopback: the helper serves exactly one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    // The request is read once so that the reply follows it. Its content is
                    // ignored.
                    socket.getInputStream().read(new byte[4096]);
                    // RFC 1123 is the HTTP Date format. An offsetHours of -24 gives a date one day
                    // behind the device clock.
                    String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(offsetHours));
                    out.write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            // Setting the stored server time to 0 lets the polling loop below detect when the
            // refresh has stored a new one. This also matters because the helper runs twice in one
            // test.
            new SystemTime().setServerTime(app, 0);
            TimeChecker checker = new TimeChecker();
            checker.refreshTime(app, "http://127.0.0.1:" + server.getLocalPort() + "/time");
            // refreshTime only starts the service. Robolectric records the intent without running
            // it, so the test builds the service from that intent.
            Intent intent = shadowOf(app).getNextStartedService();
            ServiceController<TimeCheckerService> service = Robolectric.buildService(TimeCheckerService.class, intent).create().startCommand(0, 1);
            answer.join(10000);
            // Waits up to 100 × 50 ms, about 5 s, for the service to store a server time.
            for (int i = 0; i < 100 && new SystemTime().getServerTime(app) == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            service.destroy();
            return checker.validateTime(app);
        }
    }

    @Test
    public void noStoredTimeIsUnknown() {
        assertEquals(TimeChecker.Result.UNKNOWN, new TimeChecker().validateTime(app));
    }

    @Test
    public void aServerTimeThatAgreesWithTheDeviceIsGoodAndOneADayOffIsBad() throws Exception {
        assertEquals(TimeChecker.Result.GOOD, checkAgainstServerOffBy(0));
        assertEquals(TimeChecker.Result.BAD, checkAgainstServerOffBy(-24));
    }

    @Test
    public void afterARebootOnlyAClockBehindTheLastServerTimeIsBad() {
        SystemTime stored = new SystemTime();
        // A stored elapsed time one minute ahead of the current elapsedRealtime stands for a
        // reboot, since that counter restarts. The test then expects BAD when the last server time
        // is a day ahead of the clock, and UNKNOWN when it is an hour behind.
        stored.setElapsedTime(app, SystemClock.elapsedRealtime() + 60000);
        stored.setServerTime(app, System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertEquals(TimeChecker.Result.BAD, new TimeChecker().validateTime(app));
        stored.setServerTime(app, System.currentTimeMillis() - 3600 * 1000L);
        assertEquals(TimeChecker.Result.UNKNOWN, new TimeChecker().validateTime(app));
    }
}
