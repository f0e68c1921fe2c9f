package com.allenia.editorpack;

import android.view.View;

public class DrawingView extends View {

	public DrawingView(ImageEditorActivity activity, int mode) {
		super(activity);
	}

	public void setStroke(int stroke) {
	}

	public void setPaintColor(int index) {
	}
}
