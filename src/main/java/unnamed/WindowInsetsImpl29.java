/*
 * Adds the API 29 level to the chain of insets classes, passing host and platform insets unchanged
 * to the API 28 level.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 29 and later.
 */
public class WindowInsetsImpl29 extends WindowInsetsImpl28 {
    public WindowInsetsImpl29(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
