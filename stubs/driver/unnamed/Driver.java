/*
 * Stand-in for what surrounds the app on a phone: the Flutter UI's side of the method channels,
 * FCM's delivery of a push, the system's permission dialog and the biometric sensor. It starts
 * the app under Robolectric (XizmatApplication, then MainActivity set up) and reads one command
 * a line from standard input:
 *   call <channel> <method> [<JSON object of arguments>]
 *   push <JSON object of data>
 *   tap <url> [<notification_id>]
 *   home                          (the user leaves the app; a tap brings it back)
 *   permission granted|denied
 *   biometric success|error
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import uz.syscrm.xizmatbor.MainActivity;
import uz.syscrm.xizmatbor.XbPushReceiver;

@RunWith(RobolectricTestRunner.class)
public final class Driver {

    /** The Flutter side's view of one call's reply. */
    public static final class Reply implements ResultReplier {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            return !answered ? "pending" : notImplemented ? "notImplemented" : String.valueOf(value);
        }
    }

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** The reply that waits for the permission dialog or the biometric prompt. */
    public Reply waiting;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Driver.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            try {
                System.out.println(command(line.trim()));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    public Driver start() {
        return start(null);
    }

    /** Starts the app; launch is the intent that opened it, such as a notification's. */
    public Driver start(Intent launch) {
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        // The phone's ring and notification volume are up, and its player knows the app's five sounds.
        // Each lasts a minute there: Robolectric's player spins forever when a looping sound reaches its end.
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        for (String kind : new String[]{"call", "message", "order", "system", "tick"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, NotificationHelper.getSoundUri(activity, kind)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return this;
    }

    public String command(String line) throws Exception {
        String[] words = line.split(" ", 4);
        switch (words[0]) {
            case "call": {
                String json = words.length > 3 ? words[3] : null;
                Reply reply = call(words[1], words[2], json == null ? null : toMap(new JSONObject(json)));
                return reply + screens();
            }
            case "push":
                return tray(push(toMap(new JSONObject(line.substring(5)))));
            case "tap":
                StringBuilder sent = new StringBuilder("sent:");
                for (MethodCall m : tap(words[1], words.length > 2 ? words[2] : null)) {
                    sent.append(' ').append(m.method).append(' ').append(m.arguments);
                }
                return sent.toString();
            case "home":
                // Leaving here only pauses and stops the activity; on a phone the system also
                // saves its instance state.
                controller.pause().stop();
                return "home";
            case "permission":
                return permission(words[1].equals("granted"));
            case "biometric":
                return biometric(words[1].equals("success"));
            default:
                return "unknown command: " + words[0];
        }
    }

    /** Calls the channel's handler as the Flutter UI would. */
    public Reply call(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        activity.channels.get(channel).handler.onMethodCall(new MethodCall(method, arguments), reply);
        shadowOf(Looper.getMainLooper()).idle();
        if (!reply.answered) waiting = reply;
        return reply;
    }

    /** FCM delivers a push to the manifest receiver; waits for its worker and gives the tray. */
    public StatusBarNotification[] push(Map<String, Object> data) throws Exception {
        Application app = activity.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Number) intent.putExtra(e.getKey(), ((Number) v).longValue());
            else intent.putExtra(e.getKey(), String.valueOf(v));
        }
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof XbPushReceiver) receiver = w.broadcastReceiver;
        }
        BroadcastReceiver.PendingResult before = shadowOf(receiver).getOriginalPendingResult();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastReceiver.PendingResult pending = shadowOf(receiver).getOriginalPendingResult();
        // A push that the receiver ignores never goes async.
        if (pending != before && shadowOf(receiver).wentAsync()) {
            shadowOf(pending).getFuture().get(20, TimeUnit.SECONDS);
        }
        return app.getSystemService(NotificationManager.class).getActiveNotifications();
    }

    /** The user taps a notification: the activity's new intent. Gives what was sent to Flutter. */
    public List<MethodCall> tap(String url, String notice) {
        int before = activity.eventChannel.sent.size();
        Intent intent = new Intent(activity, MainActivity.class).putExtra("xb_url", url);
        if (notice != null) intent.putExtra("xb_notice", notice);
        controller.newIntent(intent);
        if (!MainActivity.foreground) controller.restart().resume();
        List<MethodCall> sent = activity.eventChannel.sent;
        return new ArrayList<MethodCall>(sent.subList(before, sent.size()));
    }

    /** The user answers the pending permission dialog. */
    public String permission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || waiting == null) return "no dialog";
        if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer; the system dialog lets the user grant
        // or deny each one separately.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The dialog's answer comes back the way the system sends it, which also ends the request.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        return answered();
    }

    /** The user answers the showing biometric prompt. */
    public String biometric(boolean success) {
        if (ShadowBiometricPrompt.getCurrentPrompt() == null) return "no prompt";
        // Failure here is always a lockout error; a real prompt can also report other errors, or a
        // finger that does not match without ending the prompt.
        if (success) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        else ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked out");
        shadowOf(Looper.getMainLooper()).idle();
        return answered();
    }

    private String answered() {
        Reply reply = waiting;
        if (reply == null || !reply.answered) return "no answer";
        waiting = null;
        return reply.toString();
    }

    private String screens() {
        StringBuilder out = new StringBuilder();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.append("\nscreen: ").append(next.getAction());
            if (next.getData() != null) out.append(' ').append(next.getData());
            Bundle extras = next.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) out.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return out.toString();
    }

    private static String tray(StatusBarNotification[] active) {
        StringBuilder out = new StringBuilder("tray: " + active.length);
        for (StatusBarNotification sbn : active) {
            Bundle extras = sbn.getNotification().extras;
            out.append("\n").append(sbn.getTag()).append(" [").append(sbn.getNotification().getChannelId()).append("] ")
                    .append(extras.getCharSequence("android.title")).append(": ").append(extras.getCharSequence("android.text"));
        }
        return out.toString();
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Nested objects and arrays stay JSONObject and JSONArray here, whereas Flutter's
            // standard codec hands the app Java maps and lists.
            Object value = json.get(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
