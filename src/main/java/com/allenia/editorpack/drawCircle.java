package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.allenia.imagelibutils.Utils;

public class drawCircle extends View {

	public drawCircle(Context context, int width, int height, boolean rect) {
		super(context);
	}

	public Bitmap fastblur(int radius) { return Utils.bmp; }

	public void setRect(int x, int y, int w, int h) {
	}

	public void sethideRect(boolean hide) {
	}
}
