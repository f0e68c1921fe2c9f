package com.allenia.clonecameracutpastphotoeditor;

import android.graphics.Bitmap;

import java.io.File;

public class LIHTVOTN_AdjustBitmap {

    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        return bitmap;
    }
}
