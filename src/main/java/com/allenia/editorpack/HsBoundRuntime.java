package com.allenia.editorpack;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class HsBoundRuntime {
	ImageEditorActivity activity;

	public HsBoundRuntime(ImageEditorActivity activity) {
		this.activity = activity;
	}

	public LinearLayout HSinitThumbList(int i, ArrayList<ImageView> list) { return new LinearLayout(activity); }

	public LinearLayout HSCropList(int i, ArrayList<LinearLayout> list) { return new LinearLayout(activity); }

	public LinearLayout HSBlurStroke(int i, ArrayList<LinearLayout> list) { return new LinearLayout(activity); }

	public LinearLayout HSDrawStroke(int i, ArrayList<LinearLayout> list) { return new LinearLayout(activity); }

	public LinearLayout HSDrawColor(int i, ArrayList<LinearLayout> list) { return new LinearLayout(activity); }

	public LinearLayout HSShapeCropList(int i, ArrayList<LinearLayout> list) { return new LinearLayout(activity); }
}
