/*
 * Receives an image pick's outcome: media extracted from the result intent, success with the list,
 * an error with a code and message, or finish with a path.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The image picker that a PickerResultTask reports to.
 */
public interface PickerCallback {
    /**
     * The picked media in the result intent, or null when none has a usable uri.
     */
    ArrayList<PickedMedia> extractMedia(Intent data, boolean mixed);

    void error(String code, String message);

    void success(ArrayList<PickedMedia> media);

    void finish(String path);
}
