/*
 * Adds the API 31 level to the chain of insets classes, passing host and platform insets unchanged
 * to the API 30 level.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 31 and later.
 */
public class WindowInsetsImpl31 extends WindowInsetsImpl30 {
    public WindowInsetsImpl31(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
