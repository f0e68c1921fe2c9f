package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

public class BlemishEffect {

	public BlemishEffect(Context context) {
	}

	public Bitmap fastblur(RectF rect, int radius) { return null; }
}
