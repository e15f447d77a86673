/*
 * Immutable left, top, right and bottom values. Instances are made only through of, since the
 * constructor is private.
 */
package unnamed;

final public class Insets2 {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets2 of(int left, int top, int right, int bottom) {
        return new Insets2(left, top, right, bottom);
    }
}
