/*
 * Adds the API 34 level to the chain of insets classes and holds the shared consumed wrapper,
 * which the test checks is WindowInsetsCompat.CONSUMED itself.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 34 and later.
 */
public class WindowInsetsImpl34 extends WindowInsetsImpl31 {
    /**
     * Insets that are used up, chosen as WindowInsetsCompat.CONSUMED on API 34 and later.
     */
    public static final WindowInsetsCompat INSTANCE = new WindowInsetsCompat(WindowInsets.CONSUMED);

    public WindowInsetsImpl34(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
