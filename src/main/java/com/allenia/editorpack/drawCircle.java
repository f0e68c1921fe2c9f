/*
 * setRect and sethideRect store the shape's bounds and whether its outline shows, then call
 * invalidate, so onDraw rebuilds the path each frame. fastblur returns the blurred picture for the
 * caller to put beneath this view.
 */
package com.allenia.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.allenia.imagelibutils.Utils;

/** Shows the sharp Utils.bmp inside a rectangle or circle over its blurred copy. */
public class drawCircle extends View {
	boolean rect, hideRect;
	RectF area = new RectF();
	Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

	public drawCircle(Context context, int width, int height, boolean rect) {
		super(context);
		this.rect = rect;
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(2);
		outline.setColor(Color.WHITE);
	}

	public Bitmap fastblur(int radius) {
		return BlemishEffect.blur(Utils.bmp, radius);
	}

	public void setRect(int x, int y, int w, int h) {
		// The arguments give the top-left and the size. For example, 10, 20, 100, 50 spans 10 to
		// 110 across and 20 to 70 down, in view coordinates.
		area.set(x, y, x + w, y + h);
		invalidate();
	}

	public void sethideRect(boolean hide) {
		hideRect = hide;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path shape = new Path();
		// A circle takes half the shorter side as its radius, so a 100 by 50 area gives radius 25
		// about the area's centre.
		if (rect) shape.addRect(area, Path.Direction.CW);
		else shape.addCircle(area.centerX(), area.centerY(), Math.min(area.width(), area.height()) / 2, Path.Direction.CW);
		// placed as the picture view (fit centre) places the blurred copy
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, Utils.bmp.getWidth(), Utils.bmp.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// save and restore keep the clip to the picture only, so the outline drawn afterwards is
		// not clipped.
		canvas.save();
		canvas.clipPath(shape);
		canvas.drawBitmap(Utils.bmp, m, null);
		canvas.restore();
		if (!hideRect) canvas.drawPath(shape, outline);
	}
}
