package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

import com.allenia.imagelibutils.Utils;

public class LightenEffect {
	Bitmap src;

	public LightenEffect(Context context) {
		src = Utils.tempbitmap;
	}

	public Bitmap doBrightness(int progress) { return src; }

	public Bitmap adjustedContrast(int progress) { return src; }

	public Bitmap setSaturation(float saturation) { return src; }

	public Bitmap createSepiaToningEffect(int depth, double red, double green, double blue) { return src; }

	public Bitmap sharpenImage(int progress) { return src; }
}
