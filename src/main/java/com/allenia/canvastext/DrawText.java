package com.allenia.canvastext;

import android.content.Context;
import android.view.View;

public class DrawText extends View {
	public String edval = "";

	public DrawText(Context context) {
		super(context);
	}

	public void addText() {
	}

	public void setTypeText(String text) {
	}

	public void removeText() {
	}

	public void setTextColor(int color) {
	}

	public void setTextTypeface(int index) {
	}

	public void refreshViewForDraw() {
	}
}
