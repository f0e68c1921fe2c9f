package com.allenia.editorpack;

import android.content.Context;
import android.widget.ImageView;

public class Blemish {

	public Blemish(Context context, ImageView imageView) {
	}
}
