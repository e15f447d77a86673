package uz.syscrm.xizmatbor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppOptions;
import unnamed.AppRegistry;
import unnamed.NotificationHelper;
import unnamed.Preconditions;

/**
 * Records the process start time, creates the notification channels and,
 * if no default app is registered yet, initializes it from the client config
 * saved in SharedPreferences.
 */
public final class XizmatApplication extends Application {

    /** Epoch-мс когда процесс начал стартовать — для cold-start detection. */
    public static volatile long startTimeMillis = 0L;

    @Override
    public final void onCreate() {
        // Set before super.onCreate so XbPushReceiver's 4 s cold-start window is measured from the
        // earliest point.
        startTimeMillis = System.currentTimeMillis();
        super.onCreate();
        NotificationHelper.createChannels(this);
        initFirebaseFromPrefs(this);
    }

    private static void initFirebaseFromPrefs(Context context) {
        SharedPreferences p = context.getSharedPreferences("xizmatbor_push", MODE_PRIVATE);
        String appId = p.getString("appId", "");
        String apiKey = p.getString("apiKey", "");
        String projectId = p.getString("projectId", "");
        String senderId = p.getString("messagingSenderId", "");

        if (appId == null) appId = "";
        if (apiKey == null) apiKey = "";
        if (projectId == null) projectId = "";
        if (senderId == null) senderId = "";

        // If any of the four config values is missing or empty, initialization is skipped.
        if (appId.length() == 0 || apiKey.length() == 0 || projectId.length() == 0 || senderId.length() == 0)
            return;
        // Приложение по умолчанию уже инициализировано
        if (!AppRegistry.getApps().isEmpty()) return;

        // Any exception during initialization is swallowed so application startup continues.
        try {
            Preconditions.checkNotEmpty(appId, "ApplicationId must be set.");
            Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
            // Registered as "[DEFAULT]". The isEmpty check above prevents registering a second
            // one.
            AppRegistry.initializeApp(new AppOptions(appId, apiKey, null, null, senderId, null, null, projectId),
                    context, "[DEFAULT]");
        } catch (Exception ignored) {
        }
    }
}
