/*
 * Checks the app's "xizmatbor/push" channel and its push receiver under Robolectric, with Driver
 * standing in for the Flutter side, FCM delivery and notification taps. Each test drives the app
 * through Driver calls, pushes and taps. It then reads the saved preferences, the notification
 * tray, the calls sent to Flutter, or the acknowledgement POSTs that a local HTTPS MockWebServer
 * records. start and stop swap the JVM-wide HttpsURLConnection defaults so the app's connections
 * trust that server, and then put the previous ones back. While a test runs, every
 * HttpsURLConnection in the process shares those defaults.
 */
package uz.syscrm.xizmatbor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Driver;
import unnamed.MethodCall;

/** Jobs 2 to 6: configure, a push received, received, show, tap and initial. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * A 24-character lowercase hex value. The upper-case copy of it in
     * malformedAckOrAckUrlPostsNothing must not be acknowledged.
     */
    private static final String ACK = "0123456789abcdef01234567";

    private Driver driver;
    private MockWebServer site;
    private SSLSocketFactory defaultFactory;
    private HostnameVerifier defaultVerifier;

    @Before
    public void start() throws Exception {
        driver = new Driver().start();
        // The configured site: https on loopback, with a certificate for localhost that the app trusts.
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        site = new MockWebServer();
        site.useHttps(new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory());
        site.start();
        // The defaults are static for the whole JVM, so they are saved here and stop restores them
        // after every test.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The app must trust only the held localhost certificate; without it the handshake with
        // the mock site fails.
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate()).build().sslSocketFactory());
        // Accepts just the host name localhost, which is the certificate's only subject
        // alternative name.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("localhost"));
    }

    @After
    public void stop() {
        // Restoring here keeps the trusted test certificate and the loose verifier out of later
        // tests in the same JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
        site.close();
    }

    /**
     * Reads the arguments as key, value pairs, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and
     * a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Mode 0 is MODE_PRIVATE. The tests use "xizmatbor_push" for the configuration and
     * "xizmatbor_push_log" for the received ids.
     */
    private SharedPreferences prefs(String name) {
        return driver.activity.getSharedPreferences(name, 0);
    }

    private void configureSite() {
        // Sends only the site key. As configureSavesAllFiveKeysAndMissingOnesAsEmpty shows, this
        // stores the other four keys as empty strings.
        driver.call("xizmatbor/push", "configure", map("site", site.url("/").toString()));
    }

    /**
     * Gives the third form field of the acknowledgement a push sends, such as "shown=2". The
     * single empty response enqueued first answers that one POST.
     */
    private String shownOf(Map<String, Object> push) throws Exception {
        site.enqueue(new MockResponse.Builder().build());
        driver.push(push);
        // takeRequest gives null after 10 seconds, so a push that posts nothing fails the test
        // here with a NullPointerException.
        String body = site.takeRequest(10, TimeUnit.SECONDS).getBody().utf8();
        // The body's fields come in the order id, ack, shown, info, so index 2 is always the shown
        // field.
        return body.split("&")[2];
    }

    @Test
    public void configureSavesAllFiveKeysAndMissingOnesAsEmpty() {
        assertNull(driver.call("xizmatbor/push", "configure", map("appId", "a", "apiKey", "k", "projectId", "p",
                "messagingSenderId", "1", "site", "https://x.uz")).value);
        SharedPreferences config = prefs("xizmatbor_push");
        assertEquals("a|k|p|1|https://x.uz", String.join("|", config.getString("appId", null), config.getString("apiKey", null),
                config.getString("projectId", null), config.getString("messagingSenderId", null), config.getString("site", null)));
        // A key missing from the arguments is overwritten with an empty string rather than kept.
        // appId and site go from their earlier values to "".
        driver.call("xizmatbor/push", "configure", map("apiKey", "k2"));
        assertEquals("", config.getString("appId", null));
        assertEquals("k2", config.getString("apiKey", null));
        assertEquals("", config.getString("site", null));
    }

    @Test
    public void pushInTheBackgroundShowsItsNotificationAndPostsTheAck() throws Exception {
        configureSite();
        site.enqueue(new MockResponse.Builder().build());
        // Pausing and stopping the activity makes the app post the notification itself, which is
        // what gives shown=2 below.
        driver.command("home");
        // A sent time 3500 ms before now is what makes the info field begin with lat=3.
        StatusBarNotification[] tray = driver.push(map("notification_id", "5", "url", "/chat.php?id=9",
                "gcm.n.title", "Salom", "gcm.n.body", "Yangi xabar", "ack", ACK, "ack_url", "/api/ack.php",
                "google.sent_time", System.currentTimeMillis() - 3500));
        assertEquals(1, tray.length);
        // The tag is "xb_" followed by the notification_id, so id 5 gives xb_5.
        assertEquals("xb_5", tray[0].getTag());
        Notification shown = tray[0].getNotification();
        assertEquals("xb_messages_v4", shown.getChannelId());
        assertEquals("Salom", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yangi xabar", shown.extras.getString(Notification.EXTRA_TEXT));

        RecordedRequest ack = site.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", ack.getMethod());
        assertEquals("/api/ack.php", ack.getTarget());
        String[] fields = ack.getBody().utf8().split("&");
        // The first three fields are fixed; the fourth, info, varies and is checked separately.
        assertEquals(Arrays.asList("id=5", "ack=" + ACK, "shown=2"), Arrays.asList(fields).subList(0, 3));
        String info = URLDecoder.decode(fields[3].substring("info=".length()), "UTF-8");
        // info is URL-decoded before the check and must stay within 160 characters. It is passed
        // as the message so a failure shows it.
        assertTrue(info, info.startsWith("lat=3 ") && info.contains(" dnd=1") && info.length() <= 160);
    }

    @Test
    public void shownTellsWhoShowedThePush() throws Exception {
        configureSite();
        // The activity is still in the foreground, so nothing is posted and the push reports
        // shown=0.
        assertEquals("shown=0", shownOf(map("notification_id", "6", "ack", ACK, "ack_url", "/a")));
        assertEquals(0, driver.activity.getSystemService(NotificationManager.class).getActiveNotifications().length);

        driver.command("home");
        // Showing id 6 through the channel before the push arrives is the case that reports
        // shown=1.
        driver.call("xizmatbor/push", "show", map("notification_id", "6", "title", "Old"));
        assertEquals("shown=1", shownOf(map("notification_id", "6", "ack", ACK, "ack_url", "/a")));

        // Without gcm.n.* the title and body come from gcm.notification.*.
        assertEquals("shown=2", shownOf(map("notification_id", "7", "gcm.notification.title", "T",
                "gcm.notification.body", "B", "ack", ACK, "ack_url", "/a")));
        // The test reads the second tray entry as push 7's, with the xb_6 notification from the
        // show call ahead of it.
        StatusBarNotification[] tray = driver.activity.getSystemService(NotificationManager.class).getActiveNotifications();
        assertEquals("T", tray[1].getNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void malformedAckOrAckUrlPostsNothing() throws Exception {
        configureSite();
        // The ack is rejected when it is upper-case, when the URL starts with // so that it names
        // another host, and when the URL has no leading slash. None of these may reach the server.
        driver.push(map("notification_id", "8", "ack", ACK.toUpperCase(), "ack_url", "/a"));
        driver.push(map("notification_id", "9", "ack", ACK, "ack_url", "//evil.example/a"));
        driver.push(map("notification_id", "10", "ack", ACK, "ack_url", "a"));
        assertEquals(0, site.getRequestCount());
    }

    @Test
    public void theLogKeepsTheLast100IdsMovesARepeatToTheEndAndIgnoresBadIds() throws Exception {
        StringBuilder ids = new StringBuilder("1");
        for (int i = 2; i <= 100; i++) ids.append(',').append(i);
        // commit writes synchronously, so the seeded ids 1 to 100 are on disk before the first
        // push reads them.
        prefs("xizmatbor_push_log").edit().putString("got", ids.toString()).commit();

        // Trace: 50 is already logged, so it moves to the end; 101 is new, so the oldest id, 1, is
        // dropped. That leaves 2..49, 51..100, 50, 101, which is exactly 100 ids.
        driver.push(map("notification_id", "50"));
        driver.push(map("notification_id", "101"));
        // Zero, a negative id, a non-number and a value too big for a long are all left out of the
        // log. So is the push after them, which has no id.
        for (String bad : new String[]{"0", "-3", "abc", "99999999999999999999"}) driver.push(map("notification_id", bad));
        driver.push(map("url", "/chat.php"));

        List<Long> received = (List<Long>) driver.call("xizmatbor/push", "received", null).value;
        assertEquals(100, received.size());
        assertEquals(Long.valueOf(2), received.get(0));
        assertEquals(Arrays.asList(100L, 50L, 101L), received.subList(97, 100));
    }

    @Test
    public void receivedGivesTheLoggedIdsOldestFirstSkippingOnesThatDoNotParse() {
        // The entry "x" and the empty one between the commas are skipped, leaving 7 then 3.
        prefs("xizmatbor_push_log").edit().putString("got", "7,x,,3").commit();
        assertEquals(Arrays.asList(7L, 3L), driver.call("xizmatbor/push", "received", null).value);
    }

    @Test
    public void showPicksKindChannelAndCategoryFromTheUrl() {
        String[][] cases = {
                // url, channel, category
                {"/call.php?back=/chat.php", "xb_calls_v4", "call"},
                {"/chat.php?id=1", "xb_messages_v4", "msg"},
                {"/orders.php?mode=available", "xb_orders_v4", "event"},
                {"/order-view.php?id=2", "xb_orders_v4", "event"},
                {"/profile.php", "xb_system_v4", "status"},
        };
        NotificationManager manager = driver.activity.getSystemService(NotificationManager.class);
        for (int i = 0; i < cases.length; i++) {
            // With no title given, show uses "XizmatBOR", which is checked below. Each case gets
            // its own id, 20 to 24, so no notification replaces another.
            assertEquals(Boolean.TRUE, driver.call("xizmatbor/push", "show",
                    map("notification_id", String.valueOf(20 + i), "url", cases[i][0], "body", "b")).value);
            // The shadow finds a notification by tag and id. The app posts under tag xb_<id> with
            // id 0.
            Notification shown = shadowOf(manager).getNotification("xb_" + (20 + i), 0);
            assertArrayEquals(cases[i], new String[]{cases[i][0], shown.getChannelId(), shown.category});
            assertEquals("XizmatBOR", shown.extras.getString(Notification.EXTRA_TITLE));
        }
        // Only the call case (id 20) is checked for FLAG_INSISTENT, which makes its sound repeat
        // until the notification is handled.
        assertTrue((shadowOf(manager).getNotification("xb_20", 0).flags & Notification.FLAG_INSISTENT) != 0);
    }

    @Test
    public void aTapWhileRunningSendsTapAndInitialAnswersTheLaunchPayloadOnce() {
        // The activity is running, so the tap reaches Flutter at once as a "tap" call. Its
        // notification_id stays a string.
        List<MethodCall> sent = driver.tap("/chat.php?id=2", "15");
        assertEquals(1, sent.size());
        assertEquals("tap", sent.get(0).method);
        assertEquals(map("url", "/chat.php?id=2", "notification_id", "15"), sent.get(0).arguments);

        // A second app start, launched as if from a notification, with the url and id carried as
        // xb_url and xb_notice extras.
        Driver launched = new Driver().start(new Intent().putExtra("xb_url", "/order.php?id=4").putExtra("xb_notice", "16"));
        assertEquals(map("url", "/order.php?id=4", "notification_id", "16"),
                launched.call("xizmatbor/push", "initial", null).value);
        // The launch payload is consumed by the first "initial" call, so a second call gives null.
        assertNull(launched.call("xizmatbor/push", "initial", null).value);
    }
}
