package com.allenia.editorpack;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FocusTouch {
	public static ImageView iview;
	public static drawCircle drawcircle;
	public static Matrix matrix = new Matrix();

	public static void touchstart(View v, MotionEvent event) {
	}

	public static void touchmove(View v, MotionEvent event) {
	}

	public static void touchup(View v, MotionEvent event) {
	}

	public static void pointerDown(View v, MotionEvent event) {
	}

	public static void pointerup(View v, MotionEvent event) {
	}

	public static void animFadeOut() {
	}
}
