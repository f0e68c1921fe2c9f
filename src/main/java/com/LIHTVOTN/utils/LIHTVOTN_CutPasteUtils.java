package com.LIHTVOTN.utils;

import android.graphics.Bitmap;

/**
 * State shared by the cut-paste screens: whether an outline was drawn on the free-crop screen,
 * and the piece cut out along it for the paste screen.
 */
public class LIHTVOTN_CutPasteUtils {

    public static boolean isPathSelected = false;

    public static Bitmap bmp;
}
