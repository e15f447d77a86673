/*
 * Adds the API 30 level to the chain of insets classes, passing host and platform insets unchanged
 * to the API 29 level, and holds a shared wrapper around the platform's own CONSUMED insets.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 30 and later.
 */
public class WindowInsetsImpl30 extends WindowInsetsImpl29 {
    /**
     * Insets that are used up, chosen as WindowInsetsCompat.CONSUMED on API 30 and later.
     */
    public static final WindowInsetsCompat INSTANCE = new WindowInsetsCompat(WindowInsets.CONSUMED);

    public WindowInsetsImpl30(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
