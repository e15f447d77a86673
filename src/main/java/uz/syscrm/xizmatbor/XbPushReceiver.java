/*
 * Handles an incoming push broadcast in two stages. onReceive accepts only a positive numeric
 * notification_id, appends it to a bounded receipt log in SharedPreferences under a lock, then
 * hands the extras to handlePush on a worker thread while goAsync keeps the broadcast pending.
 * handlePush decides whether a notification is already visible, posts one itself when it is not,
 * and, if the push carries a valid ack and relative ack_url, POSTs id, ack, the shown code and a
 * short device-state summary to the saved site.
 */
package uz.syscrm.xizmatbor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.Charsets;
import unnamed.JoinKt;
import unnamed.NotificationHelper;
import unnamed.Equality;
import unnamed.Utils;
import unnamed.PushLog;
import unnamed.StringUtils;

public final class XbPushReceiver extends BroadcastReceiver {

    /** Формат ack: 24 hex-символа. */
    private static final Pattern HEX_ACK = Pattern.compile("^[a-f0-9]{24}$");

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) return;
        String xbNotice = data.getString("notification_id");
        if (xbNotice == null) return;
        Long parsed = Utils.toLongOrNull(xbNotice);
        if (parsed == null) return;
        final long noticeId = parsed;
        // Absent, non-numeric, zero or negative ids end the broadcast with no log entry, thread or
        // ack.
        if (noticeId <= 0) return;

        final long receivedAtMillis = System.currentTimeMillis();
        // The application context is used because the worker thread outlives this receiver call.
        final Context appContext = context.getApplicationContext();

        // Журнал полученных id (не больше 100 последних).
        // Lock on PushLog.INSTANCE so concurrent receivers in this process do not lose each
        // other's read-modify-write of "got".
        synchronized (PushLog.INSTANCE) {
            SharedPreferences prefs = appContext.getSharedPreferences(
                "xizmatbor_push_log", Context.MODE_PRIVATE);
            String raw = prefs.getString("got", "");
            List<String> parts = StringUtils.split(raw != null ? raw : "", new char[]{','});
            // Фильтруем пустые и удаляем старый noticeId (если был) — переносим в конец списка
            List<String> filtered = new ArrayList<String>();
            for (String s : parts) {
                // Removing an existing copy of noticeId means a duplicate delivery moves that id
                // to the end instead of appearing twice.
                if (s.length() > 0 && !s.equals(String.valueOf(noticeId))) filtered.add(s);
            }
            // Оставляем последние 99, чтобы после добавления последнего было <= 100
            int n = filtered.size();
            int limit = 99;
            // Example: with 120 stored ids and a new noticeId, the last 99 are kept and appending
            // noticeId leaves 100; with 50 ids the whole list is kept.
            List<String> tail = limit >= n
                ? JoinKt.toList(filtered)
                : JoinKt.toList(filtered).subList(n - limit, n);
            List<String> newList = new ArrayList<String>(tail);
            newList.add(String.valueOf(noticeId));
            prefs.edit().putString("got", JoinKt.joinToString(newList, ",", null, null, null, 62)).apply();
        }

        // finish in the finally block releases the pending broadcast even when handlePush throws,
        // since every Throwable is caught.
        final PendingResult pending = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handlePush(appContext, data, noticeId, receivedAtMillis);
                } catch (Throwable ignore) {
                } finally {
                    pending.finish();
                }
            }
        }).start();
    }

    /**
     * Blocks for 700 ms and may do network I/O, so it runs on the worker thread, not the main
     * thread.
     */
    public static void handlePush(Context context, Bundle data, long noticeId, long receivedAtMillis)
            throws UnsupportedEncodingException, InterruptedException {
        // Холодный старт: процесс запущен менее 4 с назад.
        long appStart = XizmatApplication.startTimeMillis;
        // An unset start time of 0 never counts as cold. Example: start at 1,000 and receipt at
        // 3,500 give 2,500 ms, under 4,000, so cold=1 is reported.
        final boolean coldStart = appStart > 0 && (receivedAtMillis - appStart) < 4000;

        // Ждём 700 мс, затем ищем в системном трее уведомление с tag "xb_<noticeId>";
        // если его нет — показываем своё.
        Thread.sleep(700);

        String url = data.getString("url");
        if (url == null) url = "";

        int shown;
        // When the activity is visible no tray lookup or notification is made.
        if (MainActivity.foreground) {
            shown = 0; // приложение на экране
        } else {
            Boolean inTray;
            try {
                inTray = false;
                NotificationManager nm = context.getSystemService(NotificationManager.class);
                if (nm != null) {
                    StatusBarNotification[] active = nm.getActiveNotifications();
                    if (active != null) {
                        for (StatusBarNotification sbn : active) {
                            // Matches by tag only, so any active notification of this app tagged
                            // "xb_" plus the id counts.
                            if (Equality.areEqual(sbn.getTag(), "xb_" + noticeId)) {
                                inTray = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failed lookup stays distinct from "not found" so no second notification is
                // posted when the tray state is unknown.
                inTray = null;
            }
            if (Equality.areEqual(inTray, Boolean.TRUE)) {
                shown = 1; // уведомление уже в трее
            } else if (inTray == null) {
                shown = 4; // трей проверить не удалось
            } else {
                String title = getNotificationField("title", data);
                String text = getNotificationField("body", data);
                // The long id is narrowed to int, keeping only its low 32 bits; title falls back
                // to "XizmatBOR" and text to an empty string.
                boolean ok = NotificationHelper.showNotification(context, (int) noticeId, url,
                    title == null ? "XizmatBOR" : title, text == null ? "" : text);
                shown = ok ? 2 : 3; // 2 — показали сами, 3 — показать не удалось
            }
        }

        // Подтверждение доставки: id + ack + shown + телеметрия устройства.
        String ack = data.getString("ack");
        if (ack != null) {
            String ackUrl = data.getString("ack_url");
            // No request is sent unless ack_url is a single-slash path and ack is exactly 24
            // lowercase hex characters.
            if (ackUrl != null && ackUrl.startsWith("/") && !ackUrl.startsWith("//")
                    && HEX_ACK.matcher(ack).matches()) {
                SharedPreferences nprefs = context.getSharedPreferences(
                    "xizmatbor_push", Context.MODE_PRIVATE);
                String site = nprefs.getString("site", "");
                String origin = site != null ? site : "";
                if (!origin.startsWith("https://")) origin = "https://service.example";
                else {
                    // trimEnd(origin, '/')
                    int end = origin.length();
                    while (end > 0 && (origin.charAt(end-1) == '/')) end--;
                    origin = origin.substring(0, end);
                }
                String ackEndpoint = origin + ackUrl;

                final List<String> chip = new ArrayList<String>();
                Object sentN = data.get("google.sent_time");
                Long sent = null;
                // The sent time may arrive as a Long or a numeric String; anything else leaves
                // latency out.
                if (sentN instanceof Long) sent = (Long) sentN;
                else if (sentN instanceof String) sent = Utils.toLongOrNull((String) sentN);
                if (sent != null) {
                    // Example: sent 10,500 and received 12,900 give 2,400 ms, truncated to lat=2;
                    // a negative difference is clamped to 0.
                    long latSec = (receivedAtMillis - sent) / 1000L;
                    if (latSec < 0) latSec = 0;
                    chip.add("lat=" + latSec);
                }
                String origPrio = data.getString("google.original_priority");
                if (origPrio == null) origPrio = "";
                String delivPrio = data.getString("google.delivered_priority");
                if (delivPrio == null) delivPrio = "";
                if (origPrio.length() > 0 || delivPrio.length() > 0) {
                    // Only the first letter of each priority is kept, e.g. "high" and "normal"
                    // give pri=h/n.
                    String o = origPrio.length() > 0 ? StringUtils.take(1, origPrio) : "";
                    String d = delivPrio.length() > 0 ? StringUtils.take(1, delivPrio) : "";
                    chip.add("pri=" + o + "/" + d);
                }
                // Состояние устройства в момент push
                try {
                    // Each probe has its own try so one failing service drops only its own field.
                    PowerManager pm = context.getSystemService(PowerManager.class);
                    if (pm != null) chip.add("scr=" + (pm.isInteractive() ? 1 : 0));
                } catch (Exception ignore) {}
                try {
                    KeyguardManager km = context.getSystemService(KeyguardManager.class);
                    if (km != null) chip.add("lock=" + (km.isKeyguardLocked() ? 1 : 0));
                } catch (Exception ignore) {}
                try {
                    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(info);
                    chip.add("imp=" + info.importance);
                } catch (Exception ignore) {}
                if (coldStart) chip.add("cold=1");
                for (Map.Entry<String, Object> e : NotificationHelper.collectDeviceState(context).entrySet()) {
                    String k = e.getKey();
                    Object v = e.getValue();
                    // Booleans are written as 1 or 0 like the other flags; other values use their
                    // string form.
                    if (Equality.areEqual(v, Boolean.TRUE)) v = 1;
                    else if (Equality.areEqual(v, Boolean.FALSE)) v = 0;
                    chip.add(k + "=" + v);
                }

                // The summary is cut to 160 characters before URL encoding, so the encoded form
                // can be longer.
                String info = StringUtils.take(160, JoinKt.joinToString(chip, " ", null, null, null, 62));
                StringBuilder bodyBuilder = new StringBuilder();
                // Only info is URL-encoded; id is numeric and ack already matched the hex pattern.
                bodyBuilder.append("id=").append(noticeId)
                    .append("&ack=").append(ack)
                    .append("&shown=").append(shown)
                    .append("&info=").append(URLEncoder.encode(info, "UTF-8"));
                final String body = bodyBuilder.toString();

                HttpURLConnection conn = null;
                try {
                    URL u = new URL(ackEndpoint);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    // The 3-second connect and read limits bound how long the broadcast stays
                    // pending on a slow server.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.getBytes(Charsets.UTF_8));
                    }
                    // Читаем ответ, чтобы запрос завершился
                    conn.getResponseCode();
                } catch (Exception ignore) {
                    // Fire-and-forget — не критично
                } finally {
                    // Runs after success or failure; errors are not retried and leave the shown
                    // code unchanged.
                    if (conn != null) conn.disconnect();
                }
            }
        }
    }

    /**
     * Returns the "gcm.n." value when present, otherwise the "gcm.notification." value, which may
     * be null.
     */
    public static String getNotificationField(String name, Bundle data) {
        String v = data.getString("gcm.n." + name);
        return v != null ? v : data.getString("gcm.notification." + name);
    }
}
