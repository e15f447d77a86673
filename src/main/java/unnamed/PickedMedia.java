/*
 * Holds one picked item's uri as a string.
 */
package unnamed;

final public class PickedMedia {
    public final String uri;

    public PickedMedia(String uri) {
        this.uri = uri;
    }
}
