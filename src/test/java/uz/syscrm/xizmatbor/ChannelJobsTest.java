/*
 * Drives the push and biometric method channels through the test Driver and checks each method's
 * reply along with the platform state it reads or changes. Shadows stand in for the notification,
 * power, usage, audio, vibrator, WebView and biometric services, so each test sets that state
 * first, then calls the method through push, screen or driver.call and compares the reply. Replies
 * that come later, such as permission and biometric answers, are completed through the driver's
 * permission and biometric helpers.
 */
package uz.syscrm.xizmatbor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Driver;
import unnamed.MethodCall;
import unnamed.NotificationHelper;
import unnamed.ResultReplier;

/** Jobs 7 to 15: the other methods of both channels. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private Driver driver;
    private NotificationManager manager;
    private AudioManager audio;

    @Before
    public void start() {
        driver = new Driver().start();
        manager = driver.activity.getSystemService(NotificationManager.class);
        audio = driver.activity.getSystemService(AudioManager.class);
    }

    /**
     * Turns alternating keys and values into the argument map, and an odd count throws
     * ArrayIndexOutOfBoundsException; it returns only the reply value.
     */
    private Object push(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return driver.call("xizmatbor/push", method, arguments).value;
    }

    /**
     * Sends the call as a text command and returns the driver's output, which is the reply
     * followed by a line naming the screen that opened; only the first key and value are sent, as
     * JSON.
     */
    private String screen(String method, Object... keysAndValues) throws Exception {
        return driver.command("call xizmatbor/push " + method + (keysAndValues.length == 0 ? ""
                : " " + new org.json.JSONObject(Map.of(keysAndValues[0], keysAndValues[1]))));
    }

    private void switchOff(String channelId) {
        // Lowers a channel to IMPORTANCE_NONE and writes it back, which is how these tests switch
        // a kind off.
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(channel);
    }

    @Test
    public void diagnosticsGivesThePermissionAndOneLinePerChannel() {
        // With the system channel deleted, its diagnostic line shows importance 0 and no sound.
        manager.deleteNotificationChannel("xb_system_v4");
        shadowOf(manager).setNotificationsEnabled(false);
        // Disabling notifications on the manager makes permission false.
        Map<?, ?> diagnostics = (Map<?, ?>) push("diagnostics");
        assertEquals(Boolean.FALSE, diagnostics.get("permission"));
        // There is one line per channel with its id, its importance and whether it has sound; the
        // three channels left untouched report 4.
        assertEquals("xb_orders_v4: 4; sound=true\nxb_messages_v4: 4; sound=true\nxb_calls_v4: 4; sound=true\n"
                + "xb_system_v4: 0; sound=false", diagnostics.get("channels"));
    }

    @Test
    public void soundsGivesRingerKindsPowerLimitAndReceivedCount() {
        String pkg = driver.activity.getPackageName();
        // The app starts out exempt from battery optimisation and in bucket 30, so nothing limits
        // it at first.
        shadowOf(driver.activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(pkg, true);
        shadowOf(driver.activity.getSystemService(UsageStatsManager.class)).setCurrentAppStandbyBucket(30);
        // The stored receive log 4,5,x has three parts, two of which are numbers, and received
        // comes out as 2.
        driver.activity.getSharedPreferences("xizmatbor_push_log", 0).edit().putString("got", "4,5,x").commit();
        switchOff("xb_calls_v4");
        Map<?, ?> sounds = (Map<?, ?>) push("sounds");
        assertEquals("normal", sounds.get("ringer"));
        Map<?, ?> kinds = (Map<?, ?>) sounds.get("kinds");
        assertEquals("{on=true, sound=true, vibrate=true}", kinds.get("order").toString());
        // The call kind that was switched off reports every flag as false.
        assertEquals("{on=false, sound=false, vibrate=false}", kinds.get("call").toString());
        assertEquals(Boolean.TRUE, ((Map<?, ?>) sounds.get("power")).get("ign"));
        assertEquals(Boolean.FALSE, sounds.get("limited"));
        assertEquals(2, sounds.get("received"));

        // A rare standby bucket (40 and above) limits the app; so does no battery exemption.
        shadowOf(driver.activity.getSystemService(UsageStatsManager.class)).setCurrentAppStandbyBucket(45);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) push("sounds")).get("limited"));
        shadowOf(driver.activity.getSystemService(UsageStatsManager.class)).setCurrentAppStandbyBucket(10);
        shadowOf(driver.activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(pkg, false);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) push("sounds")).get("limited"));

        // The ringer mode maps to normal, vibrate and silent, and an active interruption filter
        // wins over the ringer and reports dnd.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals("vibrate", ((Map<?, ?>) push("sounds")).get("ringer"));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("silent", ((Map<?, ?>) push("sounds")).get("ringer"));
        // Policy access must be granted before the interruption filter can be set.
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        assertEquals("dnd", ((Map<?, ?>) push("sounds")).get("ringer"));
    }

    @Test
    public void chimePlaysAKindsSoundOrSaysWhyNot() {
        // A kind other than call plays once, so the shared ringtone plays without looping.
        assertEquals("sound", push("chime", "kind", "order"));
        assertTrue(NotificationHelper.ringtone.isPlaying());
        assertFalse(NotificationHelper.ringtone.isLooping());

        switchOff("xb_orders_v4");
        // A switched-off kind answers off, but with preview true the sound plays anyway.
        assertEquals("off", push("chime", "kind", "order"));
        assertEquals("sound", push("chime", "kind", "order", "preview", true));

        NotificationChannel system = manager.getNotificationChannel("xb_system_v4");
        system.setSound(null, null);
        manager.createNotificationChannel(system);
        // With no kind given the system kind is used, and with its sound removed the answer is
        // muted.
        assertEquals("muted", push("chime"));

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // In vibrate mode the chime vibrates instead of playing a sound.
        assertEquals("vibrate", push("chime", "kind", "message"));
        assertTrue(shadowOf(driver.activity.getSystemService(Vibrator.class)).isVibrating());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("silent", push("chime", "kind", "message"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        // Do Not Disturb with filter NONE overrides even the call kind.
        assertEquals("dnd", push("chime", "kind", "call"));
    }

    @Test
    public void aCallRingLoopsUntil45SecondsPassOrStopRing() {
        // Unlike the other kinds, a call ring loops.
        assertEquals("sound", push("chime", "kind", "call"));
        Ringtone ring = NotificationHelper.ringtone;
        assertTrue(ring.isLooping() && ring.isPlaying());
        // After 44 seconds the ring is still playing; the 45th second runs the stop task, which
        // stops the ring and clears the shared ringtone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertTrue(ring.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ring.isPlaying());
        assertNull(NotificationHelper.ringtone);

        push("chime", "kind", "call");
        ring = NotificationHelper.ringtone;
        // stopRing replies null, stops the ring at once and clears the scheduled stop task.
        assertNull(push("stopRing"));
        assertFalse(ring.isPlaying());
        assertNull(NotificationHelper.pendingStopTask);
    }

    @Test
    public void requestPermissionAsksOnceAndRepliesWithTheAnswer() {
        // The first request opens a dialog, so there is no reply yet.
        Driver.Reply asked = driver.call("xizmatbor/push", "requestPermission", null);
        assertFalse(asked.answered);
        // A second request while that dialog is open is answered false at once.
        assertEquals(Boolean.FALSE, push("requestPermission"));
        // Denying reports false and completes the pending first request with false.
        assertEquals("false", driver.permission(false));
        assertEquals(Boolean.FALSE, asked.value);

        asked = driver.call("xizmatbor/push", "requestPermission", null);
        assertEquals("true", driver.permission(true));
        // Once granted the answer comes at once.
        assertEquals(Boolean.TRUE, push("requestPermission"));
        // The driver reports that no dialog opened, because the grant was already in place.
        assertEquals("no dialog", driver.permission(true));
    }

    @Test
    public void settingsMethodsOpenTheirScreens() throws Exception {
        String pkg = "android.provider.extra.APP_PACKAGE=uz.syscrm.xizmatbor";
        // Each output starts with the reply, followed by the screen intent's action and extras;
        // the app package extra carries the app's own package.
        assertEquals("null\nscreen: android.settings.APP_NOTIFICATION_SETTINGS " + pkg, screen("notificationSettings"));
        // A known kind opens that channel's settings with its channel id.
        assertEquals("null\nscreen: android.settings.CHANNEL_NOTIFICATION_SETTINGS android.provider.extra.CHANNEL_ID=xb_orders_v4 "
                + pkg, screen("soundSettings", "kind", "order"));
        // Without a kind, the app's notification settings open instead.
        assertEquals("null\nscreen: android.settings.APP_NOTIFICATION_SETTINGS " + pkg, screen("soundSettings"));
        assertEquals("true\nscreen: android.settings.APPLICATION_DETAILS_SETTINGS package:com.example.other",
                screen("openAppSettings", "package", "com.example.other"));
        // A package value that is not a valid package name falls back to the app's own package.
        assertEquals("true\nscreen: android.settings.APPLICATION_DETAILS_SETTINGS package:uz.syscrm.xizmatbor",
                screen("openAppSettings", "package", "x; rm -rf"));
        // Without the battery exemption the request screen opens and the reply is asked; once the
        // app is exempt, the details screen opens and the reply is settings.
        assertEquals("asked\nscreen: android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:uz.syscrm.xizmatbor",
                screen("allowBackground"));
        shadowOf(driver.activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("uz.syscrm.xizmatbor", true);
        assertEquals("settings\nscreen: android.settings.APPLICATION_DETAILS_SETTINGS package:uz.syscrm.xizmatbor",
                screen("allowBackground"));
        // Given an invalid package, the store page opens for the WebView provider package shown
        // here.
        assertEquals("true\nscreen: android.intent.action.VIEW market://details?id=com.google.android.webview",
                screen("openStore", "package", "../bad"));
    }

    @Test
    public void webviewGivesTheProvidersVersionAndStoreGivesSite() {
        // When there is no provider package the reply is ok false plus the SDK level.
        assertEquals("{ok=false, sdk=35}", push("webview").toString());
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.google.android.webview";
        provider.versionName = "120.0.6099.5";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.enabled = false;
        ShadowWebView.setCurrentWebViewPackage(provider);
        // major is the part of the version name before the first dot, which is 120 here; enabled
        // comes from the provider's application info.
        assertEquals("{ok=true, package=com.google.android.webview, version=120.0.6099.5, major=120, enabled=false, sdk=35}",
                push("webview").toString());
        // store answers site for the argument given here.
        assertEquals("site", push("store", "any", 1));
    }

    @Test
    public void canBiometricTellsWhetherWeakBiometricsAreUsable() {
        // The reply is true while the shadow reports that authentication is possible, and false
        // once the shadow is set otherwise.
        assertEquals(Boolean.TRUE, driver.call("xizmatbor/biometric", "canBiometric", null).value);
        ((ShadowBiometricManager) Shadow.extract(driver.activity.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        assertEquals(Boolean.FALSE, driver.call("xizmatbor/biometric", "canBiometric", null).value);
    }

    @Test
    public void authenticateAnswersOnceWithThePromptsOutcome() {
        // authenticate waits for the prompt's outcome, so there is no reply until the driver
        // completes it.
        assertFalse(driver.call("xizmatbor/biometric", "authenticate", null).answered);
        assertEquals("true", driver.biometric(true));
        driver.call("xizmatbor/biometric", "authenticate", new HashMap<String, Object>(Map.of("subtitle", "Kirish")));
        // The subtitle argument is passed on to the prompt.
        assertEquals("Kirish", ShadowBiometricPrompt.getCurrentPrompt().getSubtitle());
        assertEquals("false", driver.biometric(false));

        // The negative button, then a late error: one answer only.
        List<Object> answers = new ArrayList<Object>();
        // Calls the handler directly with a replier that records every answer, so the number of
        // answers can be counted.
        driver.activity.channels.get("xizmatbor/biometric").handler.onMethodCall(new MethodCall("authenticate", null),
                new ResultReplier() {
                    public void success(Object result) { answers.add(result); }
                    public void notImplemented() { answers.add("notImplemented"); }
                });
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        // The negative button is labelled PIN; its listener is reached through reflection because
        // the prompt does not expose it.
        assertEquals("PIN", prompt.getNegativeButtonText());
        Object button = ReflectionHelpers.getField(prompt, "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(button, "listener"))
                .onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // An error that arrives after the button was pressed must not produce a second answer.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "gone");
        shadowOf(Looper.getMainLooper()).idle();
        // There is exactly one answer, false, and it comes from the button.
        assertEquals(List.of(Boolean.FALSE), answers);
    }
}
