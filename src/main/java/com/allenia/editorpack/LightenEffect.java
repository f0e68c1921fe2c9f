package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.allenia.imagelibutils.Utils;

/**
 * Slider effects, each computed afresh from the picture held when the tool opened. Progress 50 of
 * 0 to 100 leaves it unchanged.
 */
public class LightenEffect {
	Bitmap src;

	public LightenEffect(Context context) {
		src = Utils.tempbitmap;
	}

	public Bitmap doBrightness(int progress) {
		float d = (progress - 50) * 3;
		return PhotoThumb.filter(src, new ColorMatrix(new float[] {1, 0, 0, 0, d, 0, 1, 0, 0, d, 0, 0, 1, 0, d, 0, 0, 0, 1, 0}));
	}

	public Bitmap adjustedContrast(int progress) {
		float c = progress / 50f, d = 128 * (1 - c);
		return PhotoThumb.filter(src, new ColorMatrix(new float[] {c, 0, 0, 0, d, 0, c, 0, 0, d, 0, 0, c, 0, d, 0, 0, 0, 1, 0}));
	}

	public Bitmap setSaturation(float saturation) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);
		return PhotoThumb.filter(src, cm);
	}

	/** Grey tone of each pixel, lifted by depth times the factor of each channel. */
	public Bitmap createSepiaToningEffect(int depth, double red, double green, double blue) {
		float r = 0.3f, g = 0.59f, b = 0.11f;
		return PhotoThumb.filter(src, new ColorMatrix(new float[] {r, g, b, 0, (float) (depth * red), r, g, b, 0,
				(float) (depth * green), r, g, b, 0, (float) (depth * blue), 0, 0, 0, 1, 0}));
	}

	/** 3x3 cross kernel: sharpens above 50 (classic 5/-1 at 100), softens below. */
	public Bitmap sharpenImage(int progress) {
		float k = (progress - 50) / (progress < 50 ? 200f : 50f);
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h], o = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int c = p[y * w + x], l = p[y * w + Math.max(x - 1, 0)], r = p[y * w + Math.min(x + 1, w - 1)],
						u = p[Math.max(y - 1, 0) * w + x], d = p[Math.min(y + 1, h - 1) * w + x], v = c & 0xff000000;
				for (int s = 0; s < 24; s += 8) {
					float f = (1 + 4 * k) * (c >> s & 255) - k * ((l >> s & 255) + (r >> s & 255) + (u >> s & 255) + (d >> s & 255));
					v |= Math.min(255, Math.max(0, Math.round(f))) << s;
				}
				o[y * w + x] = v;
			}
		return Bitmap.createBitmap(o, w, h, Bitmap.Config.ARGB_8888);
	}
}
