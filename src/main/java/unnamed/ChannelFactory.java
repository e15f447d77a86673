/*
 * Builds a NotificationChannel, taking importance first where the platform constructor takes it
 * last; callers run the empty prepare before each create.
 */
package unnamed;

import android.app.NotificationChannel;

abstract public class ChannelFactory {
    /**
     * Called before each create. Channels exist only from API 26, where nothing needs preparing.
     */
    public static void prepare() {
    }

    public static NotificationChannel create(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }
}
