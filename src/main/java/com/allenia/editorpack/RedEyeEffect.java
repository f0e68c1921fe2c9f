package com.allenia.editorpack;

import android.content.Context;
import android.widget.ImageView;

public class RedEyeEffect {

	public RedEyeEffect(Context context, ImageView imageView) {
	}
}
