/*
 * Robolectric tests of the editor's drawing, blemish, text, red-eye, splash, focus and shape crop
 * tools. Each test writes a picture to temp_photo.jpg, starts ImageEditorActivity on it, picks a
 * tool by thumbnail index and sends finger strokes to glView. It then reads pixels of a.bitmap
 * after apply. Static fields in Utils and FocusTouch outlive each activity, so reset() puts back
 * the values the assertions assume before every test.
 */
package com.allenia.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allenia.imagelibutils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor's paint, text, focus and shape crop tools, driven as a person does. */
@RunWith(RobolectricTestRunner.class)
public class EditorPaintToolsTest {
	/**
	 * The activity under test; each start() replaces it.
	 */
	ImageEditorActivity a;

	@Before
	public void reset() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics stay set between tests in the same JVM, and the expected stroke widths
		// assume these defaults.
		Utils.tempbitmap = Utils.bmp = null;
		Utils.BLUR_STORKE_WIDTH = 20;
		Utils.DEFAULT_GESTURE_STROKE_WIDTH = 15;
		FocusTouch.matrix.reset();
	}

	/** Starts the editor on a 320x313 picture (the frame's size, so shown 1:1) in colour bg. */
	private Bitmap open(int bg) throws Exception {
		// This only builds the picture; start() is what opens the editor.
		Bitmap pic = Bitmap.createBitmap(320, 313, Bitmap.Config.ARGB_8888);
		pic.eraseColor(bg);
		return pic;
	}

	private void start(Bitmap pic) throws Exception {
		// The editor loads temp_photo.jpg when it starts. Even at quality 100, JPEG shifts colours
		// slightly, which is why near() allows 29 per channel.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
		pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		a = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
		idle();
	}

	private void idle() {
		// Advances two seconds of looper time rather than just pending tasks, so tasks posted with
		// delays of up to two seconds also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void tool(int n) {
		// Indices used here: 8 draw, 9 blemish, 10 text, 11 red-eye, 12 splash, 13 focus, 14 shape
		// crop.
		a.ivThumb.get(n).performClick();
		idle();
	}

	private Bitmap apply() {
		a.btnApply.performClick();
		idle();
		return a.bitmap;
	}

	/** A finger stroke on the picture frame through (x0,y0), (x1,y1), ... in 5 px steps. */
	private void stroke(float... p) {
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 2; i < p.length; i += 2) {
			// Each segment is split into moves of about 5 px: 60,60 to 260,60 is 200 px, so 40
			// moves. A zero-length segment still gets one move.
			int n = (int) Math.max(1, Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]) / 5);
			// Each move is 10 ms after the last, so the editor sees a steady finger speed.
			for (int k = 1; k <= n; k++)
				send(t += 10, MotionEvent.ACTION_MOVE, p[i - 2] + (p[i] - p[i - 2]) * k / n, p[i - 1] + (p[i + 1] - p[i - 1]) * k / n);
		}
		send(t + 10, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
		idle();
	}

	private void send(long t, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		a.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	private static boolean near(int c, int r, int g, int b) {
		return Math.abs(Color.red(c) - r) < 30 && Math.abs(Color.green(c) - g) < 30 && Math.abs(Color.blue(c) - b) < 30;
	}

	/** Both near-black and near-white pixels in the 21 px row round x, y: stripes still sharp. */
	private static boolean sharp(Bitmap b, int x, int y) {
		// Only red is read, because the black and white stripes have equal channels.
		int min = 255, max = 0;
		for (int i = x - 10; i <= x + 10; i++) {
			min = Math.min(min, Color.red(b.getPixel(i, y)));
			max = Math.max(max, Color.red(b.getPixel(i, y)));
		}
		return min < 40 && max > 215;
	}

	@Test
	public void drawStrokeInColourAndWidthAndEraseAnother() throws Exception {
		start(open(Color.GRAY));
		tool(8);
		a.llStroke.get(2).performClick();
		a.llColor.get(1).performClick();
		// long horizontal strokes: they count as gestures too, which must not blur or stop them
		stroke(60, 60, 260, 60);
		stroke(60, 150, 260, 150);
		// Colour 0 acts as an eraser. The third stroke covers the second from end to end, so row
		// 150 is back to the picture's grey, 0x88 = 136.
		a.llColor.get(0).performClick();
		stroke(50, 150, 270, 150);
		Bitmap out = apply();
		for (int x : new int[]{70, 160, 250}) {
			assertTrue(near(out.getPixel(x, 60), 0xF4, 0x43, 0x36));
			// Red still 11 px below the stroke's centre shows that the width choice took effect.
			assertTrue(near(out.getPixel(x, 71), 0xF4, 0x43, 0x36));
			assertTrue(near(out.getPixel(x, 150), 136, 136, 136));
		}
		// Grey 20 px below the first stroke shows that the stroke stops there.
		assertTrue(near(out.getPixel(160, 80), 136, 136, 136));
	}

	@Test
	public void backDiscardsTheStrokesAndClosesTheLayer() throws Exception {
		start(open(Color.GRAY));
		Bitmap before = a.bitmap;
		tool(8);
		a.llColor.get(1).performClick();
		stroke(60, 60, 260, 60);
		// Back with a drawing open drops the strokes: the same bitmap stays, the draw layer is
		// removed, the frame shows grey again and the editor stays open.
		a.onBackPressed();
		idle();
		assertSame(before, a.bitmap);
		assertEquals(0, a.llDrawView.getChildCount());
		assertTrue(near(ImageEditorActivity.getFrameBitmap().getPixel(160, 60), 136, 136, 136));
		assertFalse(a.isFinishing());
	}

	@Test
	public void blemishBlursTheEdgeUnderTheStrokeOnly() throws Exception {
		Bitmap pic = open(Color.BLACK);
		// The top half (rows 0 to 155) is black and the rest white, so the vertical stroke crosses
		// the edge.
		new Canvas(pic).drawRect(0, 156, 320, 313, paint(Color.WHITE));
		start(pic);
		tool(9);
		// Taken after choosing the tool and before the stroke, so it is the picture the blemish
		// works on.
		Bitmap before = Utils.tempbitmap;
		stroke(100, 120, 100, 200);
		Bitmap out = apply();
		// The edge just above and below row 156 is no longer pure black or pure white.
		assertTrue(Color.red(out.getPixel(100, 154)) > 40 && Color.red(out.getPixel(100, 158)) < 215);
		// Every third pixel more than 12 px from the stroke line, or more than 12 px past its ends
		// (rows 120 to 200), must be unchanged.
		for (int y = 0; y < 313; y += 3)
			for (int x = 0; x < 320; x += 3)
				if (Math.abs(x - 100) > 12 || y < 108 || y > 212) assertEquals(before.getPixel(x, y), out.getPixel(x, y));
	}

	private static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	@Test
	public void redEyeTakesTheRedOutOfTheTouchedSpotOnly() throws Exception {
		Bitmap pic = open(Color.rgb(90, 90, 90));
		new Canvas(pic).drawCircle(100, 150, 8, paint(Color.rgb(230, 20, 20)));
		new Canvas(pic).drawCircle(220, 150, 8, paint(Color.rgb(230, 20, 20)));
		start(pic);
		tool(11);
		// Width choice 2 for the red-eye brush.
		a.llRedeyeStroke.get(2).performClick();
		stroke(100, 150, 101, 150);
		Bitmap out = apply();
		// Within 6 px of each centre, the touched spot at x 100 loses its red and the untouched
		// one at x 220 keeps it.
		for (int d = -6; d <= 6; d += 3) {
			assertTrue(Color.red(out.getPixel(100 + d, 150)) < 60);
			assertTrue(Color.red(out.getPixel(220 + d, 150)) > 180);
		}
		assertTrue(near(out.getPixel(100, 170), 90, 90, 90));
	}

	@Test
	public void splashGreysThePictureAndStrokesBringColourBackOrTakeItAway() throws Exception {
		start(open(Color.rgb(200, 30, 30)));
		tool(12);
		int grey = ImageEditorActivity.getFrameBitmap().getPixel(200, 100);
		assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 10);
		a.btnFreeColor.performClick();
		stroke(80, 60, 80, 240);
		a.btnRemoveColor.performClick();
		stroke(80, 150, 80, 240);
		Bitmap out = apply();
		// The freed column keeps the picture's red, and x 90 shows the brush reaches more than 10
		// px to the side.
		assertTrue(near(out.getPixel(80, 100), 200, 30, 30));
		assertTrue(near(out.getPixel(90, 100), 200, 30, 30));
		// The lower part of the stroke was greyed again, exactly back to the splash grey.
		assertEquals(grey, out.getPixel(80, 200));
		assertEquals(grey, out.getPixel(200, 100));
	}

	@Test
	public void textInColourAndFontIsDraggedAndDeleted() throws Exception {
		start(open(Color.BLACK));
		tool(10);
		addHi();
		a.btnDeleteText.performClick();
		addHi();
		a.btnColorText.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.btnFontText.performClick();
		assertEquals(6, a.lvFont.getAdapter().getCount());
		for (int i = 0; i < 6; i++)
			assertEquals(Utils.arrayString[i], ((TextView) a.lvFont.getAdapter().getView(i, null, a.lvFont)).getText().toString());
		a.lvFont.performItemClick(null, 3, 3);
		idle();
		// The drag moves the text by +60, +80, which is why the second area checked below is the
		// first one shifted by exactly that much.
		stroke(95, 140, 155, 220);
		Bitmap out = apply();
		assertEquals(0, lit(out, 70, 105, 140, 170, false));
		assertTrue(lit(out, 130, 185, 210, 250, true) > 100);
	}

	private void addHi() {
		a.btnAddText.performClick();
		a.edText.setText("Hi");
		a.btnDoneText.performClick();
		idle();
	}

	/** Pixels of text (white or, if blue, only blue) on the black picture in the area. */
	private static int lit(Bitmap b, int x0, int y0, int x1, int y1, boolean blue) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (Color.blue(b.getPixel(x, y)) > 150 && (!blue || Color.red(b.getPixel(x, y)) < 80)) n++;
		return n;
	}

	@Test
	public void focusKeepsTheDraggedRectOrCircleSharpAndBlursTheRest() throws Exception {
		Bitmap pic = open(Color.WHITE);
		// Black stripes 4 px wide every 8 px, so any 21 px run of a row that is still sharp holds
		// both black and white.
		for (int x = 0; x < 320; x += 8) new Canvas(pic).drawRect(x, 0, x + 4, 313, paint(Color.BLACK));
		// apply before a blur is picked keeps the picture
		start(pic);
		tool(13);
		Bitmap shown = a.bitmap;
		// Apply keeps the very same Bitmap object, not a copy.
		assertSame(shown, apply());
		for (boolean circle : new boolean[]{false, true}) {
			// Each shape starts again from the original picture, so the circle case does not see
			// the rectangle's blur.
			start(pic);
			tool(13);
			(circle ? a.btnBlurCir : a.btnBlurRect).performClick();
			stroke(circle ? 10 : 50, 65, circle ? 110 : 150, 165);
			Bitmap out = apply();
			int cx = circle ? 110 : 150;
			// The drag's end point stays sharp, and its start point and a far corner are blurred.
			assertTrue(sharp(out, cx, 165));
			assertTrue(!sharp(out, cx - 100, 65) && !sharp(out, 260, 260));
			// 40 px right of and 40 px below the end is inside the rectangle's sharp area but
			// outside the circle's.
			assertEquals(!circle, sharp(out, cx + 40, 205));
		}
	}

	@Test
	public void shapeCropCutsTheHeartWhereTheMaskSat() throws Exception {
		start(open(Color.rgb(40, 160, 60)));
		tool(14);
		a.ivShapeCrop.get(0).performClick();
		// The heart mask is 200 px wide, and the cut picture is 205 px wide.
		assertEquals(200, a.ivmat.getDrawable().getIntrinsicWidth());
		stroke(100, 100, 140, 160);
		Bitmap out = apply();
		assertEquals(205, out.getWidth());
		assertTrue(near(out.getPixel(100, 110), 40, 160, 60));
		// The corners around the heart are cut to full transparency.
		assertEquals(0, Color.alpha(out.getPixel(5, 5)));
		assertEquals(0, Color.alpha(out.getPixel(10, 190)));
		// a mask dragged past the lower edge cuts nothing and keeps the picture
		tool(14);
		a.ivShapeCrop.get(1).performClick();
		stroke(100, 100, 100, 160);
		// This apply changes nothing.
		assertSame(out, apply());
	}
}
