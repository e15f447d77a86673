/*
 * The lowest level of the insets chain; every API level class extends it, and it adds nothing to
 * the platform-backed base.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API levels below 28.
 */
public class WindowInsetsImplLegacy extends WindowInsetsImplBase {
    public WindowInsetsImplLegacy(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
