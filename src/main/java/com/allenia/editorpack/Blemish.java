package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.allenia.imagelibutils.Utils;

public class Blemish {
	ImageView iv;
	BlemishEffect effect;

	public Blemish(Context context, ImageView imageView) {
		iv = imageView;
		effect = new BlemishEffect(context);
		iv.setImageBitmap(Utils.tempbitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	/** Blurs the shown picture in a Utils.BLUR_STORKE_WIDTH square round the picture's point x, y. */
	public void touch(float x, float y) {
		// the shown bitmap, also after onGesturePerformed has put its own in
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		float r = Utils.BLUR_STORKE_WIDTH / 2f;
		RectF rect = new RectF(x - r, y - r, x + r, y + r);
		Utils.tempbitmap = shown;
		Bitmap blurred = effect.fastblur(rect, 4);
		new Canvas(shown).drawBitmap(blurred, rect.left, rect.top, null);
		iv.invalidate();
	}
}
