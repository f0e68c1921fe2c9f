package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

public class PhotoThumb {
	Bitmap bitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap ApplyEfffectToImg(int i) { return bitmap; }
}
