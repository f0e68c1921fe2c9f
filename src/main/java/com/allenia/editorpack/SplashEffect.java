package com.allenia.editorpack;

import android.content.Context;
import android.widget.ImageView;

public class SplashEffect {

	public SplashEffect(Context context, ImageView imageView) {
	}

	public void setMode(boolean freeColor) {
	}
}
