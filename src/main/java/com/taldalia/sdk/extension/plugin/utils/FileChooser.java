/*
 * Builds a capture or pick intent from the accept type and capture flag, starts it through
 * ActResultRequest, and maps the result back to one Uri for the ValueCallback. A video capture
 * passes the duration limit. A photo capture first creates an empty media entry for the camera to
 * fill. Anything else opens a content picker filtered by type. The activity must be set before
 * showFileChooser, since it supplies both the content resolver and the host for the request.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.taldalia.sdk.extension.plugin.activityresult.ActResultRequest;

/**
 * Lets the user pick an image or a video, or take one with the camera, and hands back its Uri
 * (null when the user backs out).
 */
public class FileChooser {
    public interface ValueCallback {
        void onReceiveValue(Uri uri);

        void onError(Throwable error);
    }

    private Activity activity;
    /** The longest video to record, in milliseconds. */
    private int durationLimit;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param acceptType "image/" or "video/"
     * @param capture    "true" to take it with the camera, else it is picked from the files
     */
    public void showFileChooser(final ValueCallback callback, String acceptType, String capture) {
        Intent intent;
        Uri output = null;
        // Only the exact string "true" turns capture on. With capture on, a video type goes to the
        // recorder and any other type goes to the photo camera.
        if ("true".equals(capture) && acceptType.startsWith("video")) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The extra is in seconds, so the millisecond limit is divided with truncation: 15500
            // gives 15, and anything under 1000 gives 0.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit / 1000);
        } else if ("true".equals(capture)) {
            // The camera writes the photo into a new media entry and returns no data.
            output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(acceptType + "*");
        }
        // Copied into a final local so the anonymous callback can read it.
        final Uri captured = output;
        new ActResultRequest(activity).startForResult(intent, new ActResultRequest.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onReceiveValue(null);
                } else {
                    // A Uri returned in the result data wins. Otherwise the capture's output entry
                    // is used, which is null for a video capture or a pick that returned no data.
                    callback.onReceiveValue(data != null && data.getData() != null ? data.getData() : captured);
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
