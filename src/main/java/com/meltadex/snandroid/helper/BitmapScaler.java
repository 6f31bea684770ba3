package com.meltadex.snandroid.helper;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit the specified dimension while preserving the aspect ratio
 */
public class BitmapScaler {

    /**
     * The width is truncated, not rounded. A 100x30 bitmap fitted to height 20 becomes 66x20.
     */
    public static Bitmap scaleToFitHeight(Bitmap b, int height) {
        float factor = height / (float) b.getHeight();
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
    }

    /**
     * Scales a Bitmap to the given width, keeping its aspect ratio.
     * @param b the source bitmap
     * @param width the target width in pixels
     * @return the scaled bitmap
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width) {
        // The height is truncated the same way.
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }
}
