/*
 * Stand-in for the Firebase SDK's app registry (the Firebase SDK is not served here).
 * It registers named apps in this process and refuses a name registered twice.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppRegistry {
    private static final List<AppRegistry> apps = new ArrayList<AppRegistry>();

    public final String name;
    public final AppOptions options;
    public final Context context;

    private AppRegistry(String name, AppOptions options, Context context) {
        this.name = name;
        this.options = options;
        this.context = context;
    }

    /**
     * The registered apps, live: a test may clear it to start a new process's registry.
     */
    public static synchronized List<AppRegistry> getApps() {
        // Gives the list itself, whereas Firebase's getApps returns a fresh copy.
        return apps;
    }

    public static synchronized AppRegistry initializeApp(AppOptions options, Context context, String name) {
        for (AppRegistry app : apps) {
            if (app.name.equals(name)) throw new IllegalStateException("App " + name + " already exists");
        }
        AppRegistry app = new AppRegistry(name, options, context);
        apps.add(app);
        return app;
    }
}
