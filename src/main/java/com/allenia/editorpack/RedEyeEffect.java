package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.allenia.imagelibutils.Utils;

public class RedEyeEffect {
	ImageView iv;
	Bitmap work;

	public RedEyeEffect(Context context, ImageView imageView) {
		iv = imageView;
		work = Utils.tempbitmap.copy(Bitmap.Config.ARGB_8888, true);
		iv.setImageBitmap(work);
	}

	/** In a circle of Utils.DEFAULT_GESTURE_STROKE_WIDTH round the picture's point x, y, red that
	 * dominates (over 1.5 times the mean of green and blue) is set to that mean. */
	public void touch(float x, float y) {
		int r = Utils.DEFAULT_GESTURE_STROKE_WIDTH / 2;
		for (int j = (int) y - r; j <= y + r; j++)
			for (int i = (int) x - r; i <= x + r; i++) {
				if (i < 0 || j < 0 || i >= work.getWidth() || j >= work.getHeight()
						|| (i - x) * (i - x) + (j - y) * (j - y) > r * r) continue;
				int c = work.getPixel(i, j), g = Color.green(c), b = Color.blue(c), m = (g + b) / 2;
				if (Color.red(c) * 2 > m * 3) work.setPixel(i, j, Color.argb(Color.alpha(c), m, g, b));
			}
		iv.invalidate();
	}
}
