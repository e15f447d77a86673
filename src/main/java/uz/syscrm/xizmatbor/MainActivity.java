/*
 * Hosts the Dart side: configureFlutterEngine opens the push and biometric channels and keeps the
 * push channel so taps on a push, parsed by tapDataFromIntent, can be forwarded as a "tap" event.
 * onResume and onPause keep the static foreground flag read by the push receiver, and a pending
 * permission reply is completed once the notification-permission result arrives.
 */
package uz.syscrm.xizmatbor;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Map;

import unnamed.BaseActivity;
import unnamed.EventChannel;
import unnamed.KeyValue;
import unnamed.MapUtils;
import unnamed.PluginCallHandler;
import unnamed.ResultReplier;

public final class MainActivity extends BaseActivity {

    /**
     * Volatile because it is written on the main thread and read on XbPushReceiver's worker
     * thread; true only between onResume and onPause.
     */
    public static volatile boolean foreground = false;

    public static final int NOTIFICATION_PERMISSION_REQUEST = 2201;

    public EventChannel eventChannel;
    /**
     * Pending reply for the notification-permission request, answered and cleared in
     * onRequestPermissionsResult.
     */
    public ResultReplier permissionCallback;

    /** Данные тапа по пушу из extras интента или null, если интент не от пуша. */
    public static Map tapDataFromIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("xb_url");
            // Only intents carrying "xb_url" count as a push tap; a missing "xb_notice" becomes an
            // empty notification_id rather than null.
            if (url != null) {
                KeyValue urlEntry = new KeyValue("url", url);
                String notice = intent.getStringExtra("xb_notice");
                return MapUtils.mapOf(urlEntry, new KeyValue("notification_id", notice == null ? "" : notice));
            }
        }
        return null;
    }

    /** Каналы для Dart: пуши и настройки на xizmatbor/push, биометрия на xizmatbor/biometric. */
    @Override
    public final void configureFlutterEngine() {
        eventChannel = new EventChannel(this, "xizmatbor/push");
        eventChannel.setMethodCallHandler(new PluginCallHandler(this, 0));
        new EventChannel(this, "xizmatbor/biometric").setMethodCallHandler(new PluginCallHandler(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Флаг видимости экрана для приёмника пушей.
        foreground = true;
    }

    @Override
    public final void onPause() {
        foreground = false;
        super.onPause();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this tap, not the launch intent.
        setIntent(intent);
        // Тап по пушу при уже запущенной Activity — передаём данные в Dart.
        Map<String, String> tapData = tapDataFromIntent(intent);
        // Before configureFlutterEngine runs the channel is null and the tap is dropped.
        if (tapData != null && eventChannel != null) {
            eventChannel.send("tap", tapData, null);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST) {
            if (permissionCallback != null) {
                // An empty grantResults, as when the request is interrupted, counts as denied.
                permissionCallback.success(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            // Cleared even when already null so each request is answered at most once.
            permissionCallback = null;
        }
    }
}
