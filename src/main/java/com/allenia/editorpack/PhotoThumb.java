package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The 16 colour effects. Each row: saturation, then red, green and blue factors and an offset
 * added to every channel.
 */
public class PhotoThumb {
	static final float[][] EFFECTS = {
		{0, 1, 1, 1, 0}, // grey
		{0, 1.2f, 1, 0.8f, 0}, // sepia
		{1, -1, -1, -1, 255}, // negative
		{2, 1, 1, 1, 0}, // vivid
		{0.4f, 1, 1, 1, 40}, // faded
		{1, 1.2f, 1, 0.8f, 0}, // warm
		{1, 0.8f, 1, 1.2f, 0}, // cool
		{1, 1, 1, 1, 60}, // bright
		{1, 0.6f, 0.6f, 0.6f, 0}, // dark
		{1, 1.5f, 1.5f, 1.5f, -64}, // hard
		{1, 1.4f, 0.7f, 0.7f, 0}, // red
		{1, 0.7f, 1.4f, 0.7f, 0}, // green
		{1, 0.7f, 0.7f, 1.4f, 0}, // blue
		{1, 1.2f, 0.7f, 1.2f, 0}, // purple
		{0, 0.6f, 0.9f, 1.3f, 20}, // cyanotype
		{0, -1, -1, -1, 255}, // grey negative
	};
	Bitmap bitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap ApplyEfffectToImg(int i) {
		float[] e = EFFECTS[i];
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(e[0]);
		cm.postConcat(new ColorMatrix(new float[] {e[1], 0, 0, 0, e[4], 0, e[2], 0, 0, e[4], 0, 0, e[3], 0, e[4], 0, 0, 0, 1, 0}));
		return filter(bitmap, cm);
	}

	static Bitmap filter(Bitmap src, ColorMatrix cm) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
