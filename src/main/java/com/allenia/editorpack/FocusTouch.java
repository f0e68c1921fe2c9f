/*
 * Static state for moving and pinching the focus overlay image. touchstart and pointerDown save
 * the current matrix and the reference points. touchmove rebuilds the matrix from that saved copy,
 * then passes the resulting translation and scaled size to drawcircle. touchup clears both modes
 * and fades the overlay out. pointerDown must run before a pinch move, because it sets oldDist and
 * mid.
 */
package com.allenia.editorpack;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** Drag and pinch of the focus overlay's matrix; drawcircle's area follows it. */
public class FocusTouch {
	public static ImageView iview;
	public static drawCircle drawcircle;
	/**
	 * Shared result read by the overlay. touchmove always starts from savedMatrix, so the changes
	 * don't compound across move events.
	 */
	public static Matrix matrix = new Matrix();
	static Matrix savedMatrix = new Matrix();
	static PointF start = new PointF(), mid = new PointF();
	static float oldDist;
	static boolean drag, zoom;

	public static void touchstart(View v, MotionEvent event) {
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
		drag = true;
	}

	public static void touchmove(View v, MotionEvent event) {
		if (!drag && !zoom) return;
		matrix.set(savedMatrix);
		if (drag) matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		else if (event.getPointerCount() > 1) {
			// The scale is the current finger spacing over the spacing at pointerDown. Fingers
			// going from 100 to 150 px apart scale by 1.5 about their midpoint.
			float scale = spacing(event) / oldDist;
			matrix.postScale(scale, scale, mid.x, mid.y);
		}
		float[] f = new float[9];
		matrix.getValues(f);
		// The area is the matrix's translation with the view's width and height times its scale. A
		// 400 px wide view at scale 1.5 gives 600.
		drawcircle.setRect((int) f[Matrix.MTRANS_X], (int) f[Matrix.MTRANS_Y],
				(int) (f[Matrix.MSCALE_X] * iview.getWidth()), (int) (f[Matrix.MSCALE_Y] * iview.getHeight()));
	}

	public static void touchup(View v, MotionEvent event) {
		drag = zoom = false;
		animFadeOut();
	}

	public static void pointerDown(View v, MotionEvent event) {
		oldDist = spacing(event);
		savedMatrix.set(matrix);
		mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		drag = false;
		zoom = true;
	}

	public static void pointerup(View v, MotionEvent event) {
		drag = zoom = false;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	public static void animFadeOut() {
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(1000);
		iview.startAnimation(fade);
		// Hidden right after the fade starts. The next touch has to make it visible again.
		iview.setVisibility(View.INVISIBLE);
	}
}
