package com.allenia.editorpack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.allenia.imagelibutils.Utils;

/**
 * Touch layer over the picture. Mode 0 draws the finger's path; modes 1 (splash), 2 (red eye) and
 * 3 (blemish) hand each touch point, in the shown picture's pixels, to the activity's tool.
 */
public class DrawingView extends View {
	ImageEditorActivity activity;
	int mode;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Canvas layer;
	Bitmap layerBitmap;
	float lastX, lastY;

	public DrawingView(ImageEditorActivity activity, int mode) {
		super(activity);
		this.activity = activity;
		this.mode = mode;
		paint.setColor(Utils.color_2);
		paint.setStrokeWidth(Utils.STROKE_WIDTH);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Blemish passes a width in pixels, draw and red eye an index into Utils.mstrokeWidth. */
	public void setStroke(int stroke) {
		paint.setStrokeWidth(mode == 3 ? stroke : Utils.mstrokeWidth[stroke]);
	}

	/** Index into Utils.mpaintColor; 0 is the eraser, which clears what was drawn before. */
	public void setPaintColor(int index) {
		paint.setXfermode(index == 0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		if (index > 0) paint.setColor(getResources().getColor(Utils.mpaintColor[index]));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layer = new Canvas(layerBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(layerBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float[] p = {event.getX(), event.getY()};
		if (mode == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = p[0];
				lastY = p[1];
			}
			layer.drawLine(lastX, lastY, p[0], p[1], paint);
			lastX = p[0];
			lastY = p[1];
			invalidate();
			return true;
		}
		Matrix toPicture = new Matrix();
		activity.ivImgPhoto.getImageMatrix().invert(toPicture);
		toPicture.mapPoints(p);
		if (mode == 1) activity.splashEffect.touch(p[0], p[1]);
		else if (mode == 2) activity.redeyeEffect.touch(p[0], p[1]);
		else activity.blemish.touch(p[0], p[1]);
		return true;
	}
}
