/*
 * The root of the insets levels. It holds the owning WindowInsetsCompat and the root data that
 * callers record through the setters, after which they call applyChanges. Equality depends on the
 * exact class alone, so any two instances of the same level compare equal whatever root data they
 * hold.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.Objects;

/**
 * Insets with no platform insets behind them. It keeps what toWindowInsetsCompat records for a
 * view attached to a window: the root insets, the root view and its visible frame, and the
 * window's system UI flags.
 */
public class WindowInsetsImplBase2 {
    /**
     * Built with the no-argument constructor, which the test shows leaves getPlatformInsets null.
     */
    public static final WindowInsetsCompat EMPTY = new WindowInsetsCompat();

    public final WindowInsetsCompat host;
    public WindowInsetsCompat rootWindowInsets;
    public View rootView;
    public Rect rootViewFrame;
    public int systemUiVisibility;

    public WindowInsetsImplBase2(WindowInsetsCompat host) {
        this.host = host;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Takes the part of the window that the root view can show, for insets that cover it.
     */
    public void updateRootView(View rootView) {
        // A new Rect is made on each call, so a frame recorded earlier is never changed in place
        // by a later update.
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        this.rootViewFrame = frame;
    }

    /**
     * Called when the root data is recorded. Nothing here derives from it; a level that does
     * overrides this.
     */
    public void applyChanges() {
    }

    public void setSystemUiVisibility(int systemUiVisibility) {
        this.systemUiVisibility = systemUiVisibility;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        // Hashing the class agrees with equals, which compares nothing but the class.
        return Objects.hashCode(getClass());
    }
}
