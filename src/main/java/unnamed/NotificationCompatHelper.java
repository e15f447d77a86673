/*
 * Static wrappers for platform notification calls from API 26 on: a one-shot vibration effect,
 * switches for a channel's lights, vibration, badge, public lockscreen visibility and Do Not
 * Disturb bypass, and a builder bound to a channel ID with the call category.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.VibrationEffect;

abstract public class NotificationCompatHelper {
    /**
     * Plays the wait/vibrate pattern once.
     */
    public static VibrationEffect createVibrationEffect(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, -1);
    }

    public static void setLightsEnabled(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setVibrationEnabled(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void setShowBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        // Public visibility shows the notification's full content on a locked screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void setBypassDnd(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void setCategoryCall(Notification.Builder builder) {
        builder.setCategory(Notification.CATEGORY_CALL);
    }
}
