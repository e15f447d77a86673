/*
 * Wraps platform WindowInsets in a per-SDK implementation object and delegates to it. The
 * constructor picks that implementation from the running SDK level, and toWindowInsetsCompat also
 * copies root-window state from an attached view into it. Equality and hashing go through the
 * implementation.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

final public class WindowInsetsCompat {
    public final WindowInsetsImplBase2 impl;
    /**
     * Chosen once at class load: API 34 and up, API 30 to 33, and older devices each get their own
     * shared consumed instance.
     */
    public static WindowInsetsCompat CONSUMED = Build.VERSION.SDK_INT >= 34 ? WindowInsetsImpl34.INSTANCE : Build.VERSION.SDK_INT >= 30 ? WindowInsetsImpl30.INSTANCE : WindowInsetsImplBase2.EMPTY;

    public static Insets2 subtractInsets(Insets2 insets2, int left, int top, int right, int bottom) {
        int l = Math.max(0, insets2.left - left);
        int t = Math.max(0, insets2.top - top);
        int r = Math.max(0, insets2.right - right);
        int b = Math.max(0, insets2.bottom - bottom);
        // Each side is reduced and clamped at zero. For example, (10, 20, 0, 5) minus (4, 30, 0,
        // 0) gives (6, 0, 0, 5), while a result equal to the input returns the same instance.
        return (l == insets2.left && t == insets2.top && r == insets2.right && b == insets2.bottom) ? insets2 : Insets2.of(l, t, r, b);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets windowInsets, View view) {
        // A null windowInsets throws NullPointerException here. A null or detached view just skips
        // the root-state copy.
        WindowInsetsCompat compat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        if (view != null && view.isAttachedToWindow()) {
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
            WindowInsetsImplBase2 implBase2 = compat.impl;
            implBase2.setRootWindowInsets(rootInsets);
            View rootView = view.getRootView();
            implBase2.setRootView(rootView);
            implBase2.updateRootView(rootView);
            implBase2.applyChanges();
            implBase2.setSystemUiVisibility(view.getWindowSystemUiVisibility());
        }
        return compat;
    }

    /**
     * Only implementations that are a WindowInsetsImplBase carry platform insets. Every other
     * implementation gets null.
     */
    public final WindowInsets getPlatformInsets() {
        WindowInsetsImplBase2 implBase2 = this.impl;
        if (implBase2 instanceof WindowInsetsImplBase) {
            return ((WindowInsetsImplBase) implBase2).platformInsets;
        }
        return null;
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        WindowInsetsImplBase2 implBase2;
        if (Build.VERSION.SDK_INT >= 35) {
            implBase2 = new WindowInsetsImpl35(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 34) {
            implBase2 = new WindowInsetsImpl34(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 31) {
            implBase2 = new WindowInsetsImpl31(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            implBase2 = new WindowInsetsImpl30(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            implBase2 = new WindowInsetsImpl29(this, windowInsets);
        } else {
            // Each branch takes the newest implementation whose level the device meets. SDK 33
            // gets WindowInsetsImpl31, and anything below 28 gets WindowInsetsImplLegacy.
            implBase2 = Build.VERSION.SDK_INT >= 28 ? new WindowInsetsImpl28(this, windowInsets) : new WindowInsetsImplLegacy(this, windowInsets);
        }
        this.impl = implBase2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WindowInsetsCompat)) return false;
        WindowInsetsCompat other = (WindowInsetsCompat) obj;
        return Objects.equals(this.impl, other.impl);
    }

    @Override
    public final int hashCode() {
        WindowInsetsImplBase2 implBase2 = this.impl;
        // This matches equals, which compares impl with Objects.equals, so equal objects hash
        // alike.
        return implBase2 == null ? 0 : implBase2.hashCode();
    }

    public WindowInsetsCompat() {
        this.impl = new WindowInsetsImplBase2(this);
    }
}
