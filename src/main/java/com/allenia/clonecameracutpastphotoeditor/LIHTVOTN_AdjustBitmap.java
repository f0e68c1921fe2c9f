/*
 * Rotates a decoded photo upright using the EXIF orientation tag read from its file, and returns
 * the input bitmap unchanged when no rotation applies.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Turns a camera photo upright by the EXIF orientation of its file.
 */
public class LIHTVOTN_AdjustBitmap {

    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int rotate = 0;
        try {
            // A missing tag reads as normal, and values other than the three rotations, such as
            // mirrored ones, leave rotate at 0.
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            // If the EXIF data can't be read, rotate stays 0 and the bitmap is returned as it is.
            e.printStackTrace();
        }
        if (rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // A 90 or 270 degree turn swaps the sides, so 4000x3000 becomes 3000x4000. The filter flag
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
