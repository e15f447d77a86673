/*
 * Immutable description of one channel that createChannels reads: its ID, the kind that picks its
 * sound and vibration, its shown name and description, and its importance.
 */
package unnamed;

final public class ChannelSpec {
    public final String id;
    public final String soundKey;
    public final String name;
    public final String description;
    public final int importance;

    public ChannelSpec(String id, String soundKey, String name, String description, int importance) {
        this.id = id;
        this.soundKey = soundKey;
        this.name = name;
        this.description = description;
        this.importance = importance;
    }
}
