/*
 * Sets up and reads the app's notification channels and plays the matching alerts. Each kind
 * string maps through channelIdFor, getSoundUri and getVibrationPattern to a channel ID, a raw
 * sound and a vibration pattern, and createChannels builds channels from these mappings.
 * showNotification derives the kind from a URL, checks the app-wide switch and the channel's
 * switch, and posts a notification that opens MainActivity with that URL. getChannelState,
 * getSoundMode and collectDeviceState report the related settings. The static handler,
 * pendingStopTask and ringtone hold the call-ring state that stopSound clears.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uz.syscrm.xizmatbor.MainActivity;
import uz.syscrm.xizmatbor.R;

/**
 * Channels, sounds and vibration for the kinds order, message, call and system. "tick" shares the
 * message channel but has its own sound and pattern.
 */
abstract public class NotificationHelper {
    /**
     * Android keeps a channel's sound and vibration once it is created, so changing them needs new
     * IDs. The older IDs are deleted in createChannels.
     */
    public static final List<String> channelIds = CollectionUtils.listOf(new String[]{
        "xb_orders_v4", "xb_messages_v4", "xb_calls_v4", "xb_system_v4"
    });
    /**
     * Bound to the main looper, so stop tasks scheduled here run on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The stop task posted on handler for the current ring; stopSound removes it from the queue
     * and sets this field to null.
     */
    public static DelayedRunnable pendingStopTask;

    /**
     * The ringtone that stopSound stops. stopSound always sets this back to null, even when stop
     * throws.
     */
    public static Ringtone ringtone;

    /**
     * Vibrates once with the kind's pattern if the device has a vibrator. Every exception is
     * swallowed, including the NullPointerException from a null kind, so a failure only means no
     * vibration.
     */
    public static void vibrate(Context context, String kind) {
        try {
            // getSystemService(Class) needs API 23 or later.
            Vibrator vibrator = (Vibrator) context.getSystemService(Vibrator.class);
            if (vibrator != null && vibrator.hasVibrator()) {
                long[] pattern = getVibrationPattern(kind);
                // VibrationEffect exists from API 26. Older devices use the raw pattern, where
                // repeat -1 plays it once.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(NotificationCompatHelper.createVibrationEffect(pattern));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Maps a kind to one of the four IDs in channelIds; for example, "tick" goes to
     * "xb_messages_v4", the same channel as "message".
     */
    public static String channelIdFor(String kind) {
        // A null kind throws NullPointerException, since a string switch cannot take null. Unknown
        // kinds go to the system channel.
        switch (kind) {
            case "order": return "xb_orders_v4";
            case "message":
            case "tick": return "xb_messages_v4";
            case "call": return "xb_calls_v4";
            default: return "xb_system_v4";
        }
    }

    /**
     * Deletes the legacy channels, then creates or refreshes the four current ones with names in
     * the device language. A later call finds the channels already present and only rewrites their
     * names and descriptions, so it also picks up a language change.
     */
    public static void createChannels(ContextWrapper context) {
        // Channels exist only from API 26; earlier devices need none.
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
        // Without a manager, nothing is deleted or created.
        if (notificationManager == null) return;
        // Remove channels left over from older versions
        for (String legacyId : CollectionUtils.listOf(new String[]{"xb_orders_v3", "xb_messages_v3", "xb_calls_v3", "xb_orders_v2", "xb_messages_v2", "xb_calls_v2", "xb_orders", "xb_messages", "xb_calls"})) {
            // Each delete has its own try, so one failure does not stop the rest.
            try {
                notificationManager.deleteNotificationChannel(legacyId);
            } catch (Exception ignored) {}
        }
        // Any language other than Russian gets the Uzbek texts.
        boolean ru = Locale.getDefault().getLanguage().startsWith("ru");
        String ordersName = ru ? "Заказы" : "Buyurtmalar";
        String ordersDescription = ru ? "Новые заказы, предложения и статус заказа" : "Yangi buyurtma, taklif va buyurtma holati";
        String messagesName = ru ? "Сообщения" : "Xabarlar";
        String messagesDescription = ru ? "Новые сообщения в чатах" : "Chatdagi yangi xabarlar";
        String callsName = ru ? "Звонки" : "Qo‘ng‘iroqlar";
        String callsDescription = ru ? "Входящий голосовой звонок" : "Kiruvchi ovozli qo‘ng‘iroq";
        String systemName = ru ? "Аккаунт и прочее" : "Hisob va boshqa xabarlar";
        String systemDescription = ru ? "Аккаунт, оплата и сообщения администрации" : "Hisob, to‘lov va ma’muriyat xabarlari";
        // Each spec pairs a current ID with the kind that selects its sound and pattern; only the
        // system channel uses default importance rather than high.
        for (ChannelSpec spec : CollectionUtils.listOf(new ChannelSpec[]{
                new ChannelSpec("xb_orders_v4", "order", ordersName, ordersDescription, NotificationManager.IMPORTANCE_HIGH),
                new ChannelSpec("xb_messages_v4", "message", messagesName, messagesDescription, NotificationManager.IMPORTANCE_HIGH),
                new ChannelSpec("xb_calls_v4", "call", callsName, callsDescription, NotificationManager.IMPORTANCE_HIGH),
                new ChannelSpec("xb_system_v4", "system", systemName, systemDescription, NotificationManager.IMPORTANCE_DEFAULT)
        })) {
            String id = spec.id;
            String description = spec.description;
            String name = spec.name;
            String type = spec.soundKey;
            NotificationChannel channel = notificationManager.getNotificationChannel(id);
            // For an existing channel only the name and description are refreshed. Re-creating it
            // updates those but leaves the user's sound and importance settings alone.
            if (channel != null) {
                channel.setName(name);
                channel.setDescription(description);
                notificationManager.createNotificationChannel(channel);
            } else {
                // The call channel's sound uses the ringtone usage, so its volume follows the
                // ringer; the other channels use the plain notification usage.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(type.equals("call") ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // Kept right before create, matching the call order that ChannelFactory sets.
                ChannelFactory.prepare();
                NotificationChannel notificationChannel = ChannelFactory.create(spec.importance, spec.id, name);
                notificationChannel.setDescription(description);
                // Sound and pattern are chosen by the spec's kind; for example, "call" gets
                // R.raw.call and the three-pulse pattern.
                notificationChannel.setSound(getSoundUri(context, type), audioAttributes);
                NotificationCompatHelper.setLightsEnabled(notificationChannel);
                notificationChannel.setVibrationPattern(getVibrationPattern(type));
                NotificationCompatHelper.setVibrationEnabled(notificationChannel);
                NotificationCompatHelper.setShowBadge(notificationChannel);
                NotificationCompatHelper.setLockscreenPublic(notificationChannel);
                // Only the call channel bypasses Do Not Disturb.
                if (type.equals("call")) NotificationCompatHelper.setBypassDnd(notificationChannel);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Posts one notification for a server notice and returns true only when notify is reached. It
     * returns false when notifications are off for the whole app, when the kind's channel is
     * switched off, when there is no manager, or on a SecurityException. The url must not be null,
     * because the kind is read from it before any other check.
     */
    public static boolean showNotification(Context context, int noticeId, String url, String title, String message) {
        PendingIntent activity;
        Notification.Builder builder;
        // The kind is derived from the URL. "/call.php" is checked first, so a URL containing both
        // "/call.php" and "/chat.php" counts as a call.
        String type = StringUtils.contains(url, "/call.php") ? "call" : StringUtils.contains(url, "/chat.php") ? "message" : (StringUtils.contains(url, "/order-view.php") || StringUtils.contains(url, "/order.php") || StringUtils.contains(url, "orders.php?mode=available")) ? "order" : "system";
        // By this point a URL containing "orders.php?mode=available" has become "order", and one
        // matching no pattern, such as "/profile.php", has become "system".
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
        if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
            // Below API 26 the channel check is skipped, and the builder carries sound, vibration
            // and priority instead.
            boolean hasChannels = Build.VERSION.SDK_INT >= 26;
            NotificationChannel notificationChannel;
            // A channel switched off by the user blocks the notification
            if (!hasChannels || ((notificationChannel = notificationManager.getNotificationChannel(channelIdFor(type))) == null || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE)) {
                // A channel that was never created passes the check above; only importance NONE
                // blocks the notification.
                try {
                    // CLEAR_TOP with SINGLE_TOP hands the new intent to a running MainActivity on
                    // top of the task instead of stacking another copy of it.
                    Intent intent = new Intent(context, MainActivity.class)
                            .putExtra("xb_url", url)
                            .putExtra("xb_notice", String.valueOf(noticeId))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Using noticeId as the request code keeps one PendingIntent per notice, so
                    // each opens its own URL.
                    activity = PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    if (hasChannels) {
                        builder = NotificationCompatHelper.createBuilder(context, channelIdFor(type));
                    } else {
                        builder = new Notification.Builder(context);
                    }
                    // Auto-cancel removes the notification when it is tapped.
                    builder.setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(activity)
                            .setAutoCancel(true)
                            .setColor(-11745);
                    // Defaults to "status" for the system kind; these strings are the platform
                    // values of Notification.CATEGORY_STATUS, CATEGORY_MESSAGE, CATEGORY_EVENT and
                    // CATEGORY_CALL.
                    String category = "status";
                    switch (type) {
                        case "message":
                            category = "msg";
                            break;
                        case "order":
                            category = "event";
                            break;
                        case "call":
                            category = "call";
                            break;
                    }
                    builder.setCategory(category);
                    // Without channels, sound, vibration and priority must be set on the builder
                    // itself.
                    if (!hasChannels) {
                        builder.setSound(getSoundUri(context, type));
                        builder.setVibrate(getVibrationPattern(type));
                        builder.setPriority(!type.equals("system") ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT);
                    }
                    if (type.equals("call") && hasChannels) NotificationCompatHelper.setCategoryCall(builder);
                    // Re-posting under the same tag alerts again only for calls.
                    if (!type.equals("call")) builder.setOnlyAlertOnce(true);
                    Notification notification = builder.build();
                    // FLAG_INSISTENT repeats a call's alert sound until the notification is
                    // cancelled or the notification shade is opened.
                    if (type.equals("call")) notification.flags |= Notification.FLAG_INSISTENT;
                    NotificationManager notificationManager2 = (NotificationManager) context.getSystemService(NotificationManager.class);
                    if (notificationManager2 != null) {
                        // The tag "xb_" + noticeId with id 0 means posting the same noticeId again
                        // replaces the earlier notification.
                        notificationManager2.notify("xb_" + noticeId, 0, notification);
                        // true means notify was called, not that the system displayed the
                        // notification.
                        return true;
                    }
                } catch (SecurityException ignored) {}
                // Reached after a SecurityException, or when the second manager lookup returns
                // null.
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Snapshot of settings that affect background delivery. A key appears only when its service
     * exists and the SDK supports it. An exception returns whatever was collected before it.
     */
    public static LinkedHashMap<String, Object> collectDeviceState(Context context) {
        PowerManager powerManager;
        ActivityManager activityManager;
        UsageStatsManager usageStatsManager;
        ConnectivityManager connectivityManager;
        NotificationManager notificationManager;
        // Insertion order fixes the key order ign, saver, bgr, bkt, data, dnd, paused; booleans
        // and ints are stored boxed.
        LinkedHashMap state = new LinkedHashMap();
        try {
            powerManager = (PowerManager) context.getSystemService(PowerManager.class);
            if (powerManager != null) {
                // ign is true when the app is exempt from battery optimization.
                state.put("ign", powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
                state.put("saver", powerManager.isPowerSaveMode());
            }
            if (Build.VERSION.SDK_INT >= 28) {
                activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
                if (activityManager != null) {
                    state.put("bgr", activityManager.isBackgroundRestricted());
                }
                usageStatsManager = (UsageStatsManager) context.getSystemService(UsageStatsManager.class);
                if (usageStatsManager != null) {
                    state.put("bkt", usageStatsManager.getAppStandbyBucket());
                }
            }
            connectivityManager = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
            if (connectivityManager != null) {
                // data is the raw Data Saver status int from getRestrictBackgroundStatus.
                state.put("data", connectivityManager.getRestrictBackgroundStatus());
            }
            notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // dnd is the raw interruption filter; getSoundMode reduces the same value to a
                // string.
                state.put("dnd", notificationManager.getCurrentInterruptionFilter());
                if (Build.VERSION.SDK_INT >= 29) {
                    state.put("paused", notificationManager.areNotificationsPaused());
                }
            }
        } catch (Exception ignored) {
        }
        return state;
    }

    /**
     * Returns one of "dnd", "silent", "vibrate" or "normal", and Do Not Disturb takes precedence
     * over the ringer: a phone in silent mode with priority-only DND reports "dnd".
     */
    public static String getSoundMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(AudioManager.class);
        if (audioManager != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            // Any interruption filter above 1 is reported as dnd before the ringer mode is
            // checked.
            if (notificationManager != null && notificationManager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL) {
                return "dnd";
            }
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return "silent";
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return "vibrate";
            }
        }
        // Also returned when there is no AudioManager.
        return "normal";
    }

    public static Uri getSoundUri(Context context, String kind) {
        String packageName = context.getPackageName();

        int rawId;
        switch (kind) {
            case "order": rawId = R.raw.order; break;
            case "message": rawId = R.raw.message; break;
            case "tick": rawId = R.raw.tick; break;
            case "call": rawId = R.raw.call; break;
            default: rawId = R.raw.system; break;
        }

        Resources resources = context.getResources();
        // A name-based URI stays valid across app updates that renumber resource IDs, which
        // matters because a channel keeps its sound URI.
        String resName = resources.getResourceEntryName(rawId);

        return Uri.parse("android.resource://" + packageName + "/raw/" + resName);
    }

    /**
     * Reports whether a kind's alerts are on, audible and vibrating, as an ordered map with the
     * keys on, sound and vibrate. Example: "tick" checks xb_messages_v4; if that channel has a
     * sound but importance LOW (2), the result is on=true and sound=false.
     */
    public static Map getChannelState(Context context, String kind) {
        String channelId;
        NotificationChannel channel;
        NotificationManager manager = (NotificationManager) context.getSystemService(NotificationManager.class);
        // Without a manager, notifications count as enabled.
        boolean enabled = manager == null || manager.areNotificationsEnabled();

        // Before API 26, or without a manager, all three flags mirror the app-wide setting.
        if (Build.VERSION.SDK_INT < 26 || manager == null) {
            return MapUtils.mapOf(new KeyValue[]{
                    new KeyValue("on", enabled),
                    new KeyValue("sound", enabled),
                    new KeyValue("vibrate", enabled)
            });
        }

        channelId = channelIdFor(kind);
        channel = manager.getNotificationChannel(channelId);

        // A missing channel reports all three flags as off.
        boolean channelOn = enabled && channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;

        boolean soundSet = false;
        if (channelOn) {
            Uri sound = channel.getSound();
            // Sound counts only at importance 3 or above, even if a sound is set.
            soundSet = (sound != null) && (channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT);
        }

        // channelOn is false whenever channel is null, so shouldVibrate is never called on null.
        boolean vibrateOn = channelOn && channel.shouldVibrate();

        return MapUtils.mapOf(new KeyValue[]{
                new KeyValue("on", channelOn),
                new KeyValue("sound", soundSet),
                new KeyValue("vibrate", vibrateOn)
        });
    }
    
    /**
     * Cancels any scheduled stop and stops the current ringtone. With nothing pending, it only
     * resets both fields to null.
     */
    public static void stopSound() {
        DelayedRunnable delayedRunnable = pendingStopTask;
        if (delayedRunnable != null) {
            // Removing the queued task first means it cannot fire later and stop a ring that
            // starts after this call.
            handler.removeCallbacks(delayedRunnable);
        }
        pendingStopTask = null;
        try {
            Ringtone currentRingtone = ringtone;
            // Any exception from stop is dropped, so the field below is still cleared.
            if (currentRingtone != null) currentRingtone.stop();
        } catch (Exception ignored) {}
        ringtone = null;
    }

    /**
     * Patterns alternate wait and vibrate times in milliseconds, starting with a wait. The call
     * pattern vibrates three times over 3100 ms in total. A null type throws NullPointerException.
     */
    public static long[] getVibrationPattern(String type) {
        switch (type) {
            // Two 160 ms pulses 90 ms apart, 410 ms in all.
            case "order":   return new long[]{0, 160, 90, 160};
            case "call":    return new long[]{0, 700, 500, 700, 500, 700};
            case "message": return new long[]{0, 70};
            // The shortest pattern, a single 25 ms pulse.
            case "tick":    return new long[]{0, 25};
            default:        return new long[]{0, 110};
        }
    }
}
