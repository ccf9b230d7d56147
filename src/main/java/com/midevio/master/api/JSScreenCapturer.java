/*
 * Lets the SDK ask the game for a screenshot on demand.
 */
package com.midevio.master.api;

import android.graphics.Bitmap;

/**
 * Supplied by the game: a screenshot of its current screen, or null.
 */
public interface JSScreenCapturer {
    Bitmap caputureImage();
}
