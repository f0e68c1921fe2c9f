package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

import com.allenia.imagelibutils.Utils;
import com.edmodo.cropper.CropImageView;

public class RotationAdjust {

	public RotationAdjust(Context context) {
	}

	public static Bitmap RotateBitmap(int direction) { return Utils.tempbitmap; }

	public Bitmap flipImage(int type) { return Utils.tempbitmap; }

	public static void cropView(int index, CropImageView view) {
	}
}
