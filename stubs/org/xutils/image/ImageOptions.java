/*
 * Stand-in for xUtils3 (org.xutils), which is not served: only the members that the SDK calls, doing
 * the real work with HttpURLConnection (form POSTs and image downloads on worker threads, results
 * on the main looper).
 */
package org.xutils.image;

import android.widget.ImageView;

/** How a bound image is shown: its scale type. */
public class ImageOptions {
    /**
     * xUtils3 defaults the image scale type to CENTER_CROP; this stub defaults to CENTER_INSIDE.
     */
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_INSIDE;

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.imageScaleType = scaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
