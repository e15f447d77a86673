/*
 * Checks what the app sets up when its Application starts: four notification channels whose names
 * depend on the locale, removal of channels under older ids, registration of the default app from
 * a saved push configuration, and the reply to unknown channel methods. Each test starts a fresh
 * driven activity and calls Application.onCreate again to act as the next start.
 */
package uz.syscrm.xizmatbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRegistry;
import unnamed.Driver;

/** Job 1: the app's start, and both channels registered by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Driver driver;
    private NotificationManager manager;

    @Before
    public void start() {
        // The registry is a process's; each test is a new process.
        AppRegistry.getApps().clear();
        driver = new Driver().start();
        manager = driver.activity.getSystemService(NotificationManager.class);
    }

    private void restart() {
        // Calling onCreate again acts as the next app start within the same test.
        driver.activity.getApplication().onCreate();
    }

    @Test
    public void startMakesFourChannelsAndDropsLegacyOnes() {
        assertEquals(4, manager.getNotificationChannels().size());
        NotificationChannel calls = manager.getNotificationChannel("xb_calls_v4");
        assertEquals("Qo‘ng‘iroqlar", calls.getName());
        assertTrue(calls.canBypassDnd());
        // Importance 3 is IMPORTANCE_DEFAULT.
        assertEquals(3, manager.getNotificationChannel("xb_system_v4").getImportance());

        // A channel under an older id, with importance 4, which the next start must remove.
        manager.createNotificationChannel(new NotificationChannel("xb_orders_v3", "old", 4));
        Locale locale = Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is restored in finally to keep
        // other tests from running under the changed one.
        Locale.setDefault(new Locale("ru"));
        try {
            restart();
        } finally {
            Locale.setDefault(locale);
        }
        assertNull(manager.getNotificationChannel("xb_orders_v3"));
        assertEquals(4, manager.getNotificationChannels().size());
        // After a restart under this locale the kept channel has a new name, so channel names
        // follow the default locale at each start.
        assertEquals("Звонки", manager.getNotificationChannel("xb_calls_v4").getName());
    }

    private void configure(String senderId) {
        // Builds the configuration map passed to the configure method; only the sender id differs
        // between tests.
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("appId", "1:2:android:3");
        config.put("apiKey", "key");
        config.put("projectId", "xizmat");
        config.put("messagingSenderId", senderId);
        driver.call("xizmatbor/push", "configure", config);
    }

    @Test
    public void savedConfigRegistersTheDefaultAppOnceAtTheNextStart() {
        assertTrue(AppRegistry.getApps().isEmpty());
        configure("42");
        // After two restarts there is still one app, so the saved configuration registers the
        // default app only once.
        restart();
        restart();
        assertEquals(1, AppRegistry.getApps().size());
        AppRegistry app = AppRegistry.getApps().get(0);
        assertEquals("[DEFAULT]", app.name);
        assertEquals("1:2:android:3", app.options.appId);
        assertEquals("42", app.options.messagingSenderId);
        assertEquals("xizmat", app.options.projectId);
    }

    @Test
    public void anEmptyConfigValueRegistersNoApp() {
        // A single empty value is enough to make the start skip registration.
        configure("");
        restart();
        assertTrue(AppRegistry.getApps().isEmpty());
    }

    @Test
    public void bothChannelsAnswerUnknownMethodsWithNotImplemented() {
        assertTrue(driver.call("xizmatbor/push", "nope", null).notImplemented);
        assertTrue(driver.call("xizmatbor/biometric", "nope", null).notImplemented);
    }
}
