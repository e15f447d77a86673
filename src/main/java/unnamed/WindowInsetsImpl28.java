/*
 * Adds the API 28 level to the chain of insets classes, passing host and platform insets unchanged
 * to the level below.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 28 and later.
 */
public class WindowInsetsImpl28 extends WindowInsetsImplLegacy {
    public WindowInsetsImpl28(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
