/*
 * Stand-in for Flutter's embedding activity (Flutter's Android embedding is not served here).
 * It holds the method channels by name, where the driver finds them, and configures them once
 * the activity is created.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    public final Map<String, EventChannel> channels = new LinkedHashMap<String, EventChannel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with no engine; Flutter's configureFlutterEngine receives a FlutterEngine.
        configureFlutterEngine();
    }

    /**
     * Registers the app's channels; the app overrides it.
     */
    public void configureFlutterEngine() {
    }
}
