/*
 * Greys a picture in an ImageView and lets each touch paint one circle that brings back its
 * colours or its grey. Two shader paints read the original and grey bitmaps, and touch draws
 * through the one that setMode picks onto the mutable copy the view shows.
 */
package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.allenia.imagelibutils.Utils;

public class SplashEffect {
	ImageView iv;
	Canvas canvas;
	Paint colour, grey;
	boolean freeColor = true;

	/** Shows Utils.tempbitmap in grey; strokes paint its colours (or grey) back. */
	public SplashEffect(Context context, ImageView imageView) {
		iv = imageView;
		Bitmap src = Utils.tempbitmap;
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Bitmap greyBmp = PhotoThumb.filter(src, cm);
		colour = shader(src);
		grey = shader(greyBmp);
		// greyBmp stays unchanged as the grey shader's source, so all drawing goes to this copy
		// only.
		Bitmap work = greyBmp.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(work);
		iv.setImageBitmap(work);
	}

	private static Paint shader(Bitmap b) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP repeats the edge pixels, so a circle that reaches past the border takes the
		// border's colour.
		p.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return p;
	}

	/** true: strokes bring the colours back; false: they make it grey again. */
	public void setMode(boolean freeColor) {
		this.freeColor = freeColor;
	}

	public void touch(float x, float y) {
		canvas.drawCircle(x, y, Utils.splashstrokeWidth / 2f, freeColor ? colour : grey);
		iv.invalidate();
	}
}
