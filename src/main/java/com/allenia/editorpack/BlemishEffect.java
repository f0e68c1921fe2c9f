/*
 * Blurs a rectangle of Utils.tempbitmap with a box blur done as a horizontal pass and then a
 * vertical pass over the ARGB pixels, and returns the result as a new bitmap the size of the
 * clipped rectangle.
 */
package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.allenia.imagelibutils.Utils;

public class BlemishEffect {

	public BlemishEffect(Context context) {
	}

	/** Blurred copy of rect's area of Utils.tempbitmap; rect is first cut to the bitmap's bounds. */
	public Bitmap fastblur(RectF rect, int radius) {
		// Clips the caller's rect in place, so the caller sees the clipped rect. Blemish.touch
		// draws the result at its left and top.
		rect.intersect(0, 0, Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight());
		Rect r = new Rect();
		rect.roundOut(r);
		return blur(Bitmap.createBitmap(Utils.tempbitmap, r.left, r.top, r.width(), r.height()), radius);
	}

	/** Box blur: each pixel becomes the mean of the (2 radius + 1) square round it. */
	static Bitmap blur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		// Two one-dimensional passes, across then down, average the same (2r+1)x(2r+1) square.
		// With radius 4, that is 9 pixels each way.
		p = pass(pass(p, w, h, radius, 1, 0), w, h, radius, 0, 1);
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int[] pass(int[] p, int w, int h, int r, int dx, int dy) {
		int[] o = new int[p.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int[] s = new int[5];
				for (int k = -r; k <= r; k++) {
					int xx = x + k * dx, yy = y + k * dy;
					// Neighbours outside the bitmap are skipped, and s[4] counts only those taken.
					// At x 0 with r 4, only x 0 to 4 are averaged, 5 pixels.
					if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
					int c = p[yy * w + xx];
					for (int i = 0; i < 4; i++) s[i] += c >>> (i * 8) & 255;
					s[4]++;
				}
				// Each of the four 8-bit channels, from blue at bit 0 up to alpha at bit 24, is
				// averaged separately and shifted back into place.
				for (int i = 0; i < 4; i++) o[y * w + x] |= s[i] / s[4] << (i * 8);
			}
		return o;
	}
}
