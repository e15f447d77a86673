/*
 * Turns a picker activity's result into exactly one callback on the plugin: success with the
 * extracted media list, error with a code and message, or finish with a URI or null. The mode
 * chosen at construction selects the error code and message and decides whether the whole list or
 * only the first item's URI is delivered. A result code of -1 is Activity.RESULT_OK. Any other
 * code, or a null intent, ends in finish(null).
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;

final public class PickerResultTask implements Runnable {
    public final Intent data;
    public final PickerCallback plugin;
    public final int resultCode;
    /**
     * Modes 0 to 3 deliver the whole list through success. Every other value delivers only the
     * first item's URI through finish.
     */
    public final int mode;

    public PickerResultTask(PickerCallback pickerCallback, int resultCode, Intent intent, int mode) {
        this.mode = mode;
        this.plugin = pickerCallback;
        this.resultCode = resultCode;
        this.data = intent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // In modes 0 to 3, only a null list counts as a failure. A non-null list goes to
                // success whatever its size.
                if (this.resultCode == -1 && this.data != null) {
                    ArrayList<PickedMedia> media = this.plugin.extractMedia(this.data, false);
                    if (media == null) {
                        this.plugin.error("no_valid_image_uri", "Cannot find the selected image.");
                    } else {
                        this.plugin.success(media);
                    }
                    return;
                }
                this.plugin.finish(null);
                break;
            case 1:
                if (this.resultCode == -1 && this.data != null) {
                    ArrayList<PickedMedia> media = this.plugin.extractMedia(this.data, false);
                    if (media == null) {
                        this.plugin.error("missing_valid_image_uri", "Cannot find at least one of the selected images.");
                    } else {
                        this.plugin.success(media);
                    }
                    return;
                }
                this.plugin.finish(null);
                break;
            case 2:
                if (this.resultCode == -1 && this.data != null) {
                    ArrayList<PickedMedia> media = this.plugin.extractMedia(this.data, false);
                    if (media == null) {
                        this.plugin.error("missing_valid_video_uri", "Cannot find at least one of the selected videos.");
                    } else {
                        this.plugin.success(media);
                    }
                    return;
                }
                this.plugin.finish(null);
                break;
            case 3:
                if (this.resultCode == -1 && this.data != null) {
                    // Mode 3 is the only branch that passes true to extractMedia.
                    ArrayList<PickedMedia> media = this.plugin.extractMedia(this.data, true);
                    if (media == null) {
                        this.plugin.error("no_valid_media_uri", "Cannot find the selected media.");
                    } else {
                        this.plugin.success(media);
                    }
                    return;
                }
                this.plugin.finish(null);
                break;
            default:
                if (this.resultCode == -1 && this.data != null) {
                    ArrayList<PickedMedia> media = this.plugin.extractMedia(this.data, false);
                    // Here an empty list is also an error, because get(0) needs at least one item.
                    // One picked video, for example, yields finish with that video's uri.
                    if (media == null || media.size() < 1) {
                        this.plugin.error("no_valid_video_uri", "Cannot find the selected video.");
                    } else {
                        this.plugin.finish(media.get(0).uri);
                    }
                    return;
                }
                this.plugin.finish(null);
                break;
        }
    }
}
