/*
 * Pairs an insets level with the platform WindowInsets it wraps, so two instances are equal only
 * when they have the same class and equal platform insets.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/**
 * Insets backed by the platform's WindowInsets; equal when those are equal.
 */
public class WindowInsetsImplBase extends WindowInsetsImplBase2 {
    public final WindowInsets platformInsets;

    public WindowInsetsImplBase(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast cannot fail, because super.equals is true only for the same object or for an
        // object of exactly this class.
        return super.equals(obj) && Objects.equals(platformInsets, ((WindowInsetsImplBase) obj).platformInsets);
    }

    @Override
    public int hashCode() {
        // Hashing only the platform insets agrees with equals, because equal objects always hold
        // equal platform insets; null insets hash to 0.
        return Objects.hashCode(platformInsets);
    }
}
