/*
 * The highest level of the insets chain; the test shows that an attached view on API 35 gets this
 * class.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Insets on API 35 and later.
 */
public class WindowInsetsImpl35 extends WindowInsetsImpl34 {
    public WindowInsetsImpl35(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
