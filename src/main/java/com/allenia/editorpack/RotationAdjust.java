package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.allenia.imagelibutils.Utils;
import com.edmodo.cropper.CropImageView;

/** Turns, mirrors and crop ratios; works on Utils.tempbitmap. */
public class RotationAdjust {
	/** Ratios of the Utils.cropArr entries after Custom, as x,y pairs. */
	static final int[] RATIOS = {1, 1, 2, 3, 3, 2, 3, 4, 3, 5, 4, 5};

	public RotationAdjust(Context context) {
	}

	/** 1 turns 90 degrees right, 2 left. */
	public static Bitmap RotateBitmap(int direction) {
		Matrix m = new Matrix();
		m.postRotate(direction == 1 ? 90 : -90);
		return transform(m);
	}

	/** 2 mirrors left-right, 1 top-bottom. */
	public Bitmap flipImage(int type) {
		Matrix m = new Matrix();
		m.preScale(type == 2 ? -1 : 1, type == 1 ? -1 : 1);
		return transform(m);
	}

	static Bitmap transform(Matrix m) {
		Bitmap b = Utils.tempbitmap;
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/** index into Utils.cropArr: 0 Custom frees the ratio, the others fix it. */
	public static void cropView(int index, CropImageView view) {
		view.setFixedAspectRatio(index > 0);
		if (index > 0)
			view.setAspectRatio(RATIOS[2 * index - 2], RATIOS[2 * index - 1]);
	}
}
