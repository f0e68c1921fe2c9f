/*
 * Keeps a list of text items drawn in order over the view, with one current item that the setters
 * change and that gets a frame. addText or setTypeText creates items, and removeText drops the
 * current one. A touch selects an item under the finger, and dragging moves the current item. The
 * color and typeface fields hold the style given to items added later.
 */
package com.allenia.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.allenia.imagelibutils.Utils;

import java.util.ArrayList;

/** Text items over the picture; the current one has a frame and moves with the finger. */
public class DrawText extends View {
	/**
	 * Mirrors the current item's text. It is updated by setTypeText, by a touch that selects an
	 * item, and by removeText, which clears it when no item is left.
	 */
	public String edval = "";
	ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Null until the first addText, and again once every item is removed.
	 */
	Item current;
	boolean showFrame = true;
	int color = Color.WHITE;
	Typeface typeface;
	Paint framePaint = new Paint();
	/**
	 * Previous touch point, so each move shifts the item by the finger's change since the last
	 * event.
	 */
	float lastX, lastY;

	static class Item {
		String text = "";
		float x, y;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RectF bounds() {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so the top lies above the baseline y. For example, y 300 with
			// ascent -45 and descent 12 gives a box from 255 to 312.
			return new RectF(x, y + fm.ascent, x + paint.measureText(text), y + fm.descent);
		}
	}

	public DrawText(Context context) {
		super(context);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
	}

	public void addText() {
		current = new Item();
		current.paint.setTextSize(48);
		current.paint.setColor(color);
		current.paint.setTypeface(typeface);
		current.x = getWidth() / 4f;
		current.y = getHeight() / 2f;
		items.add(current);
		showFrame = true;
		invalidate();
	}

	public void setTypeText(String text) {
		// Text typed before any item exists creates one first.
		if (current == null) addText();
		edval = text;
		current.text = text;
		invalidate();
	}

	public void removeText() {
		items.remove(current);
		// The most recently added remaining item becomes current.
		current = items.isEmpty() ? null : items.get(items.size() - 1);
		edval = current == null ? "" : current.text;
		invalidate();
	}

	/** For the current item and those added after. */
	public void setTextColor(int color) {
		this.color = color;
		if (current != null) current.paint.setColor(color);
		invalidate();
	}

	/** Font number index of Utils.arrayString, for the current item and those added after. */
	public void setTextTypeface(int index) {
		typeface = Utils.FileStreamTypeface(getContext(), index);
		if (current != null) current.paint.setTypeface(typeface);
		invalidate();
	}

	/** Hides the frame, so a snapshot shows only the text. */
	public void refreshViewForDraw() {
		showFrame = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Item item : items) canvas.drawText(item.text, item.x, item.y, item.paint);
		if (showFrame && current != null) canvas.drawRect(current.bounds(), framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// a touched item becomes the current one
			for (Item item : items) if (item.bounds().contains(x, y)) current = item;
			if (current != null) edval = current.text;
			showFrame = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && current != null) {
			current.x += x - lastX;
			current.y += y - lastY;
		}
		// Also set on ACTION_DOWN, so the first move measures from the touch-down point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
