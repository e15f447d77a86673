/*
 * Routes incoming method calls, each with a name and named arguments, to Android platform work
 * done through the owning MainActivity, and answers each through the supplied ResultReplier. A
 * handler built with kind 0 serves notification, sound, settings, WebView, store and push-config
 * methods; any other kind serves only the two biometric methods. Most branches reply before
 * returning, but requestPermission and authenticate hand the replier to
 * MainActivity.permissionCallback or to prompt callbacks that answer later. Ringtone playback
 * state lives in static NotificationHelper fields shared by chime and stopRing, and received and
 * sounds read the same comma-separated id log from shared preferences.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.PowerManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import uz.syscrm.xizmatbor.MainActivity;

public final class PluginCallHandler implements MethodCallHandler {

    /**
     * Picks which method set onMethodCall serves: 0 selects the notification and settings methods,
     * and every other value selects the biometric methods. It is fixed at construction, so one
     * activity can register two handlers with different kinds.
     */
    public final int handlerKind;

    /**
     * Activity used as the Context for system services, preferences and startActivity, and as
     * holder of the pending permission reply.
     */
    public final MainActivity activity;

    public PluginCallHandler(MainActivity mainActivity, int handlerKind) {
        this.handlerKind = handlerKind;
        this.activity = mainActivity;
    }

    /**
     * Dispatches on handlerKind, then on the method name. Each handled case replies on result and
     * returns; a name that matches no case reaches notImplemented for its kind.
     */
    @Override
    public final void onMethodCall(MethodCall call, ResultReplier result) {
        MainActivity mainActivity = this.activity;
        switch (this.handlerKind) {
            case 0:
                ResultReplier result2 = (ResultReplier) result;
                String method = call.method;
                if (method != null) {
                    // The switch on hashCode only narrows the candidates; each case still checks
                    // equals, because different strings can share a hash. A failed check breaks
                    // out to notImplemented.
                    switch (method.hashCode()) {
                        case -660500946:
                            if (method.equals("notificationSettings")) {
                                Intent notificationIntent;
                                // On API 26 and up the app's own notification settings screen is
                                // opened by package extra; older systems have no such screen, so
                                // the general app details page is shown through a package: URI.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    notificationIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                                } else {
                                    notificationIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
                                }
                                this.activity.startActivity(notificationIntent);
                                result2.success(null);
                                return;
                            }
                            break;
                        case -808719903:
                            if (method.equals("received")) {
                                // The log is a single comma-separated string under the key got; a
                                // missing key reads as the empty string. The null check covers a
                                // stored null value.
                                String log = this.activity.getSharedPreferences("xizmatbor_push_log", Context.MODE_PRIVATE).getString("got", "");
                                if (log == null) {
                                    log = "";
                                }
                                // Each piece goes through toLongOrNull, and a piece that gives
                                // null (for example an empty piece from a trailing comma) is
                                // skipped rather than failing the call, so the reply holds only
                                // the ids that parsed, in log order.
                                Iterable parts = StringUtils.split(log, new char[]{','});
                                ArrayList ids = new ArrayList();
                                Iterator it = parts.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        result2.success(ids);
                                        return;
                                    }
                                    Long id = Utils.toLongOrNull((String) it.next());
                                    if (id != null) {
                                        ids.add(id);
                                    }
                                }
                            } else {
                                break;
                            }
                        case -804429082:
                            if (method.equals("configure")) {
                                SharedPreferences.Editor edit = this.activity.getSharedPreferences("xizmatbor_push", Context.MODE_PRIVATE).edit();
                                // All five keys are written on every call; an argument that is
                                // missing becomes an empty string, so a later configure without a
                                // key clears its old value instead of keeping it.
                                for (String key : (List<String>) CollectionUtils.listOf(new String[]{"appId", "apiKey", "projectId", "messagingSenderId", "site"})) {
                                    String value = call.argument(key);
                                    if (value == null) {
                                        value = "";
                                    }
                                    edit.putString(key, value);
                                }
                                // apply commits the edit asynchronously, and success is sent
                                // without waiting for the write to reach disk.
                                edit.apply();
                                result2.success(null);
                                return;
                            }
                            break;
                        case -740386388:
                            if (method.equals("diagnostics")) {
                                // The reply has two entries: permission, from
                                // areNotificationsEnabled, and channels, a text summary. The
                                // summary is built per channel only on API 26 and up, where
                                // channels exist.
                                NotificationManager notificationManager = this.activity.getSystemService(NotificationManager.class);
                                boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
                                String channels;
                                if (Build.VERSION.SDK_INT >= 26) {
                                    List channelIds = NotificationHelper.channelIds;
                                    ArrayList lines = new ArrayList(CollectionSizes.sizeOf(channelIds));
                                    for (String cid : (Iterable<String>) channelIds) {
                                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(cid);
                                        // Each line reads like "id: importance; sound=true". A
                                        // channel id with no created channel reports importance 0
                                        // and sound=false, since both lookups fall back when
                                        // getNotificationChannel returns null.
                                        lines.add(cid + ": " + (notificationChannel != null ? notificationChannel.getImportance() : 0) + "; sound=" + ((notificationChannel != null ? notificationChannel.getSound() : null) != null));
                                    }
                                    // The per-channel lines are joined with newline separators
                                    // into one string for the reply.
                                    channels = JoinKt.joinToString(lines, "\n", null, null, null, 62);
                                } else {
                                    channels = "Android < 8: raw sounds";
                                }
                                result2.success(MapUtils.mapOf(new KeyValue[]{new KeyValue("permission", Boolean.valueOf(notificationsEnabled)), new KeyValue("channels", channels)}));
                                return;
                            }
                            break;
                        case -1464136361:
                            // Replies with asked, settings or none. asked means the
                            // battery-optimization exemption prompt was started; it is only tried
                            // when PowerManager exists and the app is not already exempt.
                            if (method.equals("allowBackground")) {
                                String status = null;
                                try {
                                    PowerManager powerManager = mainActivity.getSystemService(PowerManager.class);
                                    // When the app is already exempt, or the lookup or start
                                    // throws, status stays null and the code below opens the app
                                    // details page instead.
                                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName())) {
                                        mainActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + mainActivity.getPackageName())));
                                        status = "asked";
                                    }
                                } catch (Exception ignored) {
                                }
                                // Fall back to the app details screen when the exemption was not requested
                                if (status == null) {
                                    status = "none";
                                    try {
                                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName())));
                                        status = "settings";
                                    } catch (Exception ignored2) {
                                    }
                                }
                                // status is asked when the prompt started, settings when the
                                // details page opened, and none when both attempts were skipped or
                                // failed.
                                result2.success(status);
                                return;
                            }
                            break;
                        case -1022399918:
                            if (method.equals("soundSettings")) {
                                // A non-empty kind picks one channel's settings through
                                // channelIdFor; an empty or missing kind falls back to the
                                // app-wide screen, and below API 26 to the app details page.
                                String kind = call.argument("kind");
                                if (kind == null) {
                                    kind = "";
                                }
                                Intent soundIntent = Build.VERSION.SDK_INT >= 26 && kind.length() > 0 ? new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", NotificationHelper.channelIdFor(kind)) : Build.VERSION.SDK_INT >= 26 ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName()) : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
                                // NEW_TASK is added here, and a failed start is swallowed, so this
                                // method always replies with null whether or not a screen opened.
                                soundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    this.activity.startActivity(soundIntent);
                                } catch (Exception ignored3) {
                                }
                                result2.success(null);
                                return;
                            }
                            break;
                        case -896509628:
                            if (method.equals("sounds")) {
                                // Builds a status snapshot: ringer holds getSoundMode's result,
                                // kinds holds one getChannelState map per kind, power holds
                                // collectDeviceState's map, limited flags background limits, and
                                // received counts the logged ids.
                                String ringer = NotificationHelper.getSoundMode(mainActivity);
                                List kindNames = CollectionUtils.listOf(new String[]{"order", "message", "call", "system"});
                                int capacity = MapUtils.capacity(CollectionSizes.sizeOf(kindNames));
                                // The map keeps insertion order, so kinds come back as order,
                                // message, call, system. Its initial capacity is raised to at
                                // least 16.
                                Map kinds = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                                for (Object kindName : kindNames) {
                                    kinds.put(kindName, NotificationHelper.getChannelState(mainActivity, (String) kindName));
                                }
                                LinkedHashMap power = NotificationHelper.collectDeviceState(mainActivity);
                                LinkedHashMap deviceState = NotificationHelper.collectDeviceState(mainActivity);
                                boolean limited;
                                // limited is true when the ign entry is exactly FALSE or the bgr
                                // entry is exactly TRUE. Otherwise it depends on the bkt entry: an
                                // Integer at or above STANDBY_BUCKET_RARE counts as limited. A
                                // missing or non-Integer bkt counts as 0, so it is not limited.
                                if (!Equality.areEqual(deviceState.get("ign"), Boolean.FALSE) && !Equality.areEqual(deviceState.get("bgr"), Boolean.TRUE)) {
                                    Object bucket = deviceState.get("bkt");
                                    Integer bucketValue = bucket instanceof Integer ? (Integer) bucket : null;
                                    limited = (bucketValue != null ? bucketValue.intValue() : 0) >= UsageStatsManager.STANDBY_BUCKET_RARE;
                                } else {
                                    limited = true;
                                }
                                String log = mainActivity.getSharedPreferences("xizmatbor_push_log", Context.MODE_PRIVATE).getString("got", "");
                                // Parsed the same way as the received method, but only the number
                                // of parsed ids is sent back, not the ids.
                                Iterable logParts = StringUtils.split(log == null ? "" : log, new char[]{','});
                                ArrayList receivedIds = new ArrayList();
                                for (Object part : logParts) {
                                    Long id = Utils.toLongOrNull((String) part);
                                    if (id != null) {
                                        receivedIds.add(id);
                                    }
                                }
                                result2.success(MapUtils.mapOf(new KeyValue[]{new KeyValue("ringer", ringer), new KeyValue("kinds", kinds), new KeyValue("power", power), new KeyValue("limited", Boolean.valueOf(limited)), new KeyValue("received", Integer.valueOf(receivedIds.size()))}));
                                return;
                            }
                            break;
                        case 94631228:
                            // Plays a feedback cue for a kind and replies with what happened: off,
                            // muted, vibrate, sound, none, or the sound mode itself when that is
                            // silent or dnd. A missing kind means system; preview bypasses the
                            // channel's on, sound and vibrate switches.
                            if (method.equals("chime")) {
                                String kind = call.argument("kind");
                                if (kind == null) {
                                    kind = "system";
                                }
                                Boolean previewArgument = call.argument("preview");
                                boolean preview = previewArgument != null ? previewArgument.booleanValue() : false;
                                // The tick kind has no channel of its own and borrows the message
                                // channel's state; every other kind uses its own.
                                Map state = NotificationHelper.getChannelState(mainActivity, kind.equals("tick") ? "message" : kind);
                                String outcome;
                                // Without preview, a channel whose on entry is not exactly TRUE
                                // gives off, and nothing is played or vibrated.
                                if (!preview && !Equality.areEqual(state.get("on"), Boolean.TRUE)) {
                                    outcome = "off";
                                } else {
                                    outcome = NotificationHelper.getSoundMode(mainActivity);
                                    // silent and dnd fall through unchanged, so the reply is that
                                    // mode string and nothing plays. vibrate vibrates only when
                                    // preview is set or the channel allows it. Any other mode is
                                    // treated as permission to sound.
                                    if (!outcome.equals("silent") && !outcome.equals("dnd")) {
                                        if (outcome.equals("vibrate")) {
                                            if (preview || Equality.areEqual(state.get("vibrate"), Boolean.TRUE)) {
                                                NotificationHelper.vibrate(mainActivity, kind);
                                            }
                                            outcome = "vibrate";
                                        } else {
                                            outcome = "sound";
                                            // A channel with sound turned off replies muted and
                                            // stops here, still vibrating when the channel allows
                                            // it, except for tick.
                                            if (!preview && !Equality.areEqual(state.get("sound"), Boolean.TRUE)) {
                                                if (Equality.areEqual(state.get("vibrate"), Boolean.TRUE) && !kind.equals("tick")) {
                                                    NotificationHelper.vibrate(mainActivity, kind);
                                                }
                                                result2.success("muted");
                                                return;
                                            }
                                            // The kind's default sound URI is used unless, on API
                                            // 26 and up, the created channel has its own sound,
                                            // which replaces it. tick keeps the default.
                                            Uri soundUri = NotificationHelper.getSoundUri(mainActivity, kind);
                                            int sdk = Build.VERSION.SDK_INT;
                                            // Prefer the sound the user picked for the channel
                                            if (sdk >= 26 && !kind.equals("tick")) {
                                                NotificationManager notificationManager2 = mainActivity.getSystemService(NotificationManager.class);
                                                if (notificationManager2 != null) {
                                                    NotificationChannel channel = notificationManager2.getNotificationChannel(NotificationHelper.channelIdFor(kind));
                                                    if (channel != null) {
                                                        Uri channelSound = channel.getSound();
                                                        if (channelSound != null) {
                                                            soundUri = channelSound;
                                                        }
                                                    }
                                                }
                                            }
                                            try {
                                                // Any cue already playing is stopped first, so only
                                                // one ringtone plays at a time through
                                                // NotificationHelper.ringtone.
                                                NotificationHelper.stopSound();
                                                Ringtone ringtone = RingtoneManager.getRingtone(mainActivity, soundUri);
                                                if (ringtone != null) {
                                                    // Calls use the ringtone usage and every other kind
                                                    // the notification-event usage, so the system routes
                                                    // the two through different volume streams.
                                                    ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(kind.equals("call") ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_NOTIFICATION_EVENT).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                                                    // A real call, not a preview, loops on API 28 and
                                                    // up, where looping is available, and keeps ringing
                                                    // until stopped.
                                                    if (kind.equals("call") && !preview && sdk >= 28) {
                                                        ApiHelper.loopRingtone(ringtone);
                                                    }
                                                    ringtone.play();
                                                    // The playing ringtone is stored so that stopSound,
                                                    // from stopRing or the next chime, can end it.
                                                    NotificationHelper.ringtone = ringtone;
                                                    // A looping call ring is capped: the DelayedRunnable
                                                    // is stored in pendingStopTask and posted to run
                                                    // 45000 ms, that is 45 seconds, later.
                                                    if (kind.equals("call") && !preview) {
                                                        DelayedRunnable delayedRunnable = new DelayedRunnable(2);
                                                        NotificationHelper.pendingStopTask = delayedRunnable;
                                                        NotificationHelper.handler.postDelayed(delayedRunnable, 45000L);
                                                    }
                                                    // Vibration with sound is added only for order,
                                                    // call, system and other kinds; message and tick
                                                    // just sound.
                                                    if (Equality.areEqual(state.get("vibrate"), Boolean.TRUE) && !kind.equals("tick") && !kind.equals("message")) {
                                                        NotificationHelper.vibrate(mainActivity, kind);
                                                    }
                                                } else {
                                                    outcome = "none";
                                                }
                                            } catch (Exception ignored4) {
                                                outcome = "none";
                                            }
                                        }
                                    }
                                }
                                result2.success(outcome);
                                return;
                            }
                            break;
                        case 109770977:
                            if (method.equals("store")) {
                                // Always replies with the fixed string site and reads no
                                // arguments.
                                result2.success("site");
                                return;
                            }
                            break;
                        case 347240634:
                            if (method.equals("openAppSettings")) {
                                MainActivity mainActivity2 = this.activity;
                                // A missing package argument means this app's own package.
                                String packageName = call.argument("package");
                                if (packageName == null) {
                                    packageName = mainActivity2.getPackageName();
                                }
                                Boolean success = Boolean.FALSE;
                                try {
                                    // The pattern lets only letters, digits, underscore and dot
                                    // through, with at least one character. For example,
                                    // "com.example.app" is kept, while "a b" or an empty string is
                                    // replaced by this app's own package before it goes into the
                                    // package: URI.
                                    if (!Pattern.compile("^[a-zA-Z0-9_.]+$").matcher(packageName).matches()) {
                                        packageName = mainActivity2.getPackageName();
                                    }
                                    mainActivity2.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    success = Boolean.TRUE;
                                } catch (Exception ignored5) {
                                }
                                // Replies TRUE only when startActivity returned without throwing;
                                // any failure gives FALSE.
                                result2.success(success);
                                return;
                            }
                            break;
                        case 746581438:
                            if (method.equals("requestPermission")) {
                                // Only API 33 and up has a runtime notification permission, and
                                // only an ungranted one needs a request; every other case answers
                                // at once with areNotificationsEnabled.
                                if (Build.VERSION.SDK_INT >= 33 && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                    // Only one request may be outstanding: while a previous
                                    // replier is still stored, a second call gets FALSE right away
                                    // instead of replacing it.
                                    if (mainActivity.permissionCallback != null) {
                                        result2.success(Boolean.FALSE);
                                        return;
                                    }
                                    // result2 is not answered here. It is held in
                                    // permissionCallback until the permission result for request
                                    // code NOTIFICATION_PERMISSION_REQUEST arrives.
                                    mainActivity.permissionCallback = result2;
                                    mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, MainActivity.NOTIFICATION_PERMISSION_REQUEST);
                                    return;
                                }
                                result2.success(mainActivity.getSystemService(NotificationManager.class).areNotificationsEnabled());
                                return;
                            }
                            break;
                        case 1224424441:
                            // Reports the active WebView package. API 26 and up asks WebView
                            // directly; older systems use WebViewPackages.currentPackage. A throw
                            // during the lookup gives ok=TRUE, unknown=TRUE and the sdk level.
                            if (method.equals("webview")) {
                                int sdkInt;
                                PackageInfo currentWebViewPackage;
                                try {
                                    sdkInt = Build.VERSION.SDK_INT;
                                    currentWebViewPackage = sdkInt >= 26 ? WebView.getCurrentWebViewPackage() : WebViewPackages.currentPackage(mainActivity);
                                } catch (Throwable th) {
                                    result2.success(MapUtils.mapOf(new KeyValue[]{new KeyValue("ok", Boolean.TRUE), new KeyValue("unknown", Boolean.TRUE), new KeyValue("sdk", Integer.valueOf(Build.VERSION.SDK_INT))}));
                                    return;
                                }
                                Map webViewInfo;
                                // A null package is treated as unknown below API 26, where the
                                // fallback lookup may not find one, but as ok=FALSE on 26 and up.
                                if (currentWebViewPackage == null) {
                                    if (sdkInt < 26) {
                                        webViewInfo = MapUtils.mapOf(new KeyValue[]{new KeyValue("ok", Boolean.TRUE), new KeyValue("unknown", Boolean.TRUE), new KeyValue("sdk", Integer.valueOf(sdkInt))});
                                    } else {
                                        webViewInfo = MapUtils.mapOf(new KeyValue[]{new KeyValue("ok", Boolean.FALSE), new KeyValue("sdk", Integer.valueOf(sdkInt))});
                                    }
                                } else {
                                    String versionName = currentWebViewPackage.versionName;
                                    if (versionName == null) {
                                        versionName = "";
                                    }
                                    // The major version is the text before the first dot. For
                                    // example, "120.0.6099" has its dot at index 3, so "120" gives
                                    // 120. A name with no dot is parsed whole, and text that
                                    // toIntOrNull rejects, including an empty name, reports major
                                    // 0.
                                    int dot = versionName.indexOf('.', 0);
                                    Integer major = Utils.toIntOrNull(dot != -1 ? versionName.substring(0, dot) : versionName);
                                    ApplicationInfo applicationInfo = currentWebViewPackage.applicationInfo;
                                    // enabled is reported FALSE only when applicationInfo exists
                                    // and says disabled; a missing applicationInfo counts as
                                    // enabled.
                                    boolean disabled = applicationInfo != null && !applicationInfo.enabled;
                                    webViewInfo = MapUtils.mapOf(new KeyValue[]{new KeyValue("ok", Boolean.TRUE), new KeyValue("package", currentWebViewPackage.packageName), new KeyValue("version", versionName), new KeyValue("major", Integer.valueOf(major != null ? major.intValue() : 0)), new KeyValue("enabled", Boolean.valueOf(!disabled)), new KeyValue("sdk", Integer.valueOf(sdkInt))});
                                }
                                result2.success(webViewInfo);
                                return;
                            }
                            break;
                        case 1535262903:
                            if (method.equals("openStore")) {
                                MainActivity mainActivity3 = this.activity;
                                // A missing package argument, or one that fails the same letters,
                                // digits, underscore and dot check used by openAppSettings, is
                                // replaced with the fixed default package name.
                                String packageName = call.argument("package");
                                if (packageName == null) {
                                    packageName = "com.google.android.webview";
                                }
                                if (!Pattern.compile("^[a-zA-Z0-9_.]+$").matcher(packageName).matches()) {
                                    packageName = "com.google.android.webview";
                                }
                                Iterator it = CollectionUtils.listOf(new String[]{"market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName}).iterator();
                                boolean opened = false;
                                // Try the store app first, then the web page
                                while (it.hasNext()) {
                                    String uri = (String) it.next();
                                    try {
                                        // The first URI whose startActivity does not throw ends
                                        // the loop with opened=true; if both throw, the reply is
                                        // false.
                                        mainActivity3.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        opened = true;
                                        break;
                                    } catch (Exception ignored6) {
                                    }
                                }
                                result2.success(Boolean.valueOf(opened));
                                return;
                            }
                            break;
                        case 1714754898:
                            if (method.equals("stopRing")) {
                                // Stops whatever chime stored in NotificationHelper, such as a
                                // looping call ring before its 45-second stop task runs.
                                NotificationHelper.stopSound();
                                result2.success(null);
                                return;
                            }
                            break;
                        case 1948342084:
                            if (method.equals("initial")) {
                                // The tap data is read first and the xb_url extra is removed
                                // afterwards, so a later initial call on the same launch intent no
                                // longer carries that extra.
                                result2.success(MainActivity.tapDataFromIntent(mainActivity.getIntent()));
                                mainActivity.getIntent().removeExtra("xb_url");
                                return;
                            }
                            break;
                        case 3529469:
                            if (method.equals("show")) {
                                String notificationId = call.argument("notification_id");
                                Integer parsedId;
                                // A notification_id that toIntOrNull parses is used as is.
                                // Otherwise the id comes from the clock modulo Integer.MAX_VALUE,
                                // which stays non-negative and fits an int; for example,
                                // 2,147,483,650 ms gives 3.
                                int noticeId = notificationId != null && (parsedId = Utils.toIntOrNull(notificationId)) != null ? parsedId.intValue() : (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                                String url = call.argument("url");
                                if (url == null) {
                                    url = "";
                                }
                                String title = call.argument("title");
                                if (title == null) {
                                    // Missing title falls back to the fixed app title, and missing
                                    // url or body becomes empty, so showNotification never
                                    // receives null strings. Its return value is the reply.
                                    title = "XizmatBOR";
                                }
                                String body = call.argument("body");
                                result2.success(NotificationHelper.showNotification(mainActivity, noticeId, url, title, body != null ? body : ""));
                                return;
                            }
                            break;
                    }
                }
                result2.notImplemented();
                return;
            default:
                ResultReplier result3 = (ResultReplier) result;
                // Any handler kind other than 0 serves only canBiometric and authenticate; other
                // names get notImplemented.
                boolean canBiometricCall = Equality.areEqual(call.method, "canBiometric");
                MainActivity mainActivity4 = this.activity;
                if (canBiometricCall) {
                    boolean canUseBiometrics;
                    try {
                        int i = Build.VERSION.SDK_INT;
                        // API 30+ asks BiometricStatus and API 29 asks canAuthenticate(), where 0 means
                        // usable. API 28 needs fingerprint hardware plus an enrolled fingerprint.
                        // Anything older is false.
                        if (i >= 30) {
                            canUseBiometrics = BiometricStatus.getAuthenticatorStatus(mainActivity4.getSystemService(BiometricManager.class)) == 0;
                        } else if (i == 29) {
                            canUseBiometrics = mainActivity4.getSystemService(BiometricManager.class).canAuthenticate() == 0;
                        } else if (i == 28) {
                            FingerprintManager fingerprintManager = mainActivity4.getSystemService(FingerprintManager.class);
                            canUseBiometrics = fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
                        } else {
                            canUseBiometrics = false;
                        }
                    } catch (Exception ignored7) {
                        // Any exception from the service lookups, such as a missing system
                        // service, is reported as false instead of failing the call.
                        canUseBiometrics = false;
                    }
                    result3.success(Boolean.valueOf(canUseBiometrics));
                    return;
                }
                // Shows a system biometric prompt and replies later from its callbacks. A missing
                // title uses the fixed app title, subtitle defaults to empty, and the negative
                // button label defaults to PIN. Below API 28 there is no BiometricPrompt, so the
                // reply is FALSE at once.
                if (Equality.areEqual(call.method, "authenticate")) {
                    String title = call.argument("title");
                    if (title == null) {
                        title = "XizmatBOR";
                    }
                    String subtitle = call.argument("subtitle");
                    if (subtitle == null) {
                        subtitle = "";
                    }
                    String cancel = call.argument("cancel");
                    if (cancel == null) {
                        cancel = "PIN";
                    }
                    if (Build.VERSION.SDK_INT < 28) {
                        result3.success(Boolean.FALSE);
                        return;
                    }
                    // A single ResultReply wraps the replier and is handed to both the
                    // negative-button CancelListener and the BiometricAuthCallback, so whichever
                    // path finishes answers through the same object.
                    CompletableResult completableResult = new CompletableResult();
                    ResultReply resultReply = new ResultReply(completableResult, result3);
                    try {
                        // prepare is called before create, and both run inside the try, so a
                        // failure in either is caught and answered as FALSE.
                        BiometricBuilderFactory.prepare();
                        BiometricPrompt.Builder negativeButton = BiometricBuilderFactory.create(mainActivity4).setTitle(title).setNegativeButton(cancel, mainActivity4.getMainExecutor(), new CancelListener(resultReply));
                        // The subtitle is set only when non-empty; the empty default leaves the
                        // builder without one.
                        if (subtitle.length() > 0) {
                            ApiHelper.setSubtitle(negativeButton, subtitle);
                        }
                        // The CancellationSignal is created inline and not stored, so nothing here
                        // can cancel the prompt once shown. Both callbacks run on the main
                        // executor, and this branch returns without replying.
                        negativeButton.build().authenticate(new CancellationSignal(), mainActivity4.getMainExecutor(), new BiometricAuthCallback(1, resultReply));
                        return;
                    } catch (Exception ignored8) {
                        // If building or showing the prompt throws, the shared ResultReply
                        // delivers FALSE, so the caller still gets an answer.
                        resultReply.deliver(Boolean.FALSE);
                        return;
                    }
                }
                result3.notImplemented();
                return;
        }
    }
}
