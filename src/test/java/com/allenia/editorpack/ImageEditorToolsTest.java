/*
 * Robolectric tests of the editor's main tools on an 80x60 photo in four coloured quadrants.
 * Before each test the photo is written to temp_photo.jpg, Utils' bitmaps are cleared, AsyncTasks
 * run inline and ImageEditorActivity is started. Tests then pick tools, tap or slide, apply and
 * read colours from the quadrant centres, allowing JPEG drift. Each apply changes a.bitmap, so
 * later steps in a test work on the result of earlier ones.
 */
package com.allenia.editorpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.allenia.cameraeffect.R;
import com.allenia.imagelibutils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorToolsTest {
	// Photo quadrants: top-left, top-right, bottom-left, bottom-right.
	static final int[] Q = {Color.rgb(200, 60, 40), Color.rgb(40, 180, 60), Color.rgb(30, 60, 200), Color.rgb(230, 230, 230)};
	File temp;
	ImageEditorActivity a;

	@Before
	public void openEditor() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		for (int i = 0; i < 4; i++) {
			p.setColor(Q[i]);
			// i % 2 picks the column and i / 2 the row, so i = 3 fills x 40 to 80 and y 30 to 60.
			new Canvas(b).drawRect(i % 2 * 40, i / 2 * 30, i % 2 * 40 + 40, i / 2 * 30 + 30, p);
		}
		temp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		try (FileOutputStream o = new FileOutputStream(temp)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, o);
		}
		Utils.tempbitmap = Utils.bmp = null;
		a = Robolectric.buildActivity(ImageEditorActivity.class, new Intent()).setup().get();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(View v) {
		v.performClick();
		idle();
	}

	void tool(int i) {
		tap(a.ivThumb.get(i));
	}

	void release(int progress) {
		// onStopTrackingTouch is called directly, as when a finger lifts from the slider.
		a.sbContrast.setProgress(progress);
		a.onStopTrackingTouch(a.sbContrast);
		idle();
	}

	static Bitmap bmp(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	static int at(Bitmap b, float fx, float fy) {
		// fx and fy are fractions below 1, since 1 would index one pixel past the edge; the tests
		// go up to .99.
		return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
	}

	/** Colour of quadrant q (index into Q) of b. */
	static int quad(Bitmap b, int q) {
		// Quadrant centres fall at .25 and .75, so q = 3 reads (.75, .75), far from the borders
		// that JPEG blurs.
		return at(b, q % 2 * .5f + .25f, q / 2 * .5f + .25f);
	}

	static void assertNear(int expected, int actual) {
		// Compares blue, green and red, the bytes at shifts 0, 8 and 16, each within 12; alpha is
		// not checked.
		for (int s = 0; s < 24; s += 8)
			assertEquals(expected >> s & 255, actual >> s & 255, 12);
	}

	@Test
	public void opensShowingPhotoAndToolsAndBackCancels() {
		Bitmap screen = ImageEditorActivity.getFrameBitmap();
		assertNear(Q[0], at(screen, .25f, .3f));
		assertNear(Q[3], at(screen, .75f, .7f));
		assertEquals(Utils.mThumbResId.length, a.ivThumb.size());
		for (ImageView icon : a.ivThumb)
			assertTrue(icon.isShown());
		a.onBackPressed();
		// Back with no tool open finishes the editor with RESULT_CANCELED.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void effectsPreviewThenApplyOrBack() {
		int[] shown = px(ImageEditorActivity.getFrameBitmap());
		tool(0);
		Set<Integer> looks = new HashSet<>();
		for (ImageView t : a.ivThumbEffect)
			looks.add(at(bmp(t), .25f, .3f));
		// 16 distinct colours show that every thumbnail previews a different effect.
		assertEquals(16, looks.size());
		tap(a.ivThumbEffect.get(2));
		assertNear(at(bmp(a.ivThumbEffect.get(2)), .25f, .3f), at(bmp(a.ivImgPhoto), .25f, .3f));
		a.onBackPressed();
		// Back after a preview restores the frame's pixels exactly.
		assertArrayEquals(shown, px(ImageEditorActivity.getFrameBitmap()));
		tool(0);
		int grey = at(bmp(a.ivThumbEffect.get(0)), .25f, .3f);
		tap(a.ivThumbEffect.get(0));
		tap(a.btnApply);
		assertNear(grey, at(a.bitmap, .25f, .3f));
		// Effect 0 is grey: red and blue differ by at most 2.
		assertEquals(Color.red(grey), Color.blue(grey), 2);
		assertFalse(a.isFinishing());
		// an effect tapped before all thumbnails are in takes the whole picture
		a.ivThumb.get(0).performClick();
		while (a.ivThumbEffect.isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
		tap(a.ivThumbEffect.get(0));
		tap(a.btnApply);
		// The ratio is 80 / 60 ≈ 1.333, within .02.
		assertEquals(80 / 60.0, a.bitmap.getWidth() / (double) a.bitmap.getHeight(), .02);
	}

	@Test
	public void cropChipsFixTheRatioAndApplyCrops() {
		tool(1);
		tap(a.llArr.get(2));
		RectF r = a.croppedView.getActualCropRect();
		// Chip 2 fixes the crop to 2:3.
		assertEquals(2 / 3.0, r.width() / r.height(), .02);
		tap(a.llArr.get(1));
		tap(a.btnApply);
		assertEquals(a.bitmap.getWidth(), a.bitmap.getHeight(), 2);
		assertNear(Q[0], at(a.bitmap, .02f, .02f));
		// After cropping, the square still reaches the top-left and bottom-right quadrants.
		assertNear(Q[3], at(a.bitmap, .98f, .98f));
	}

	void orient(int button, int redAt, int greenAt) {
		tool(2);
		tap(a.findViewById(button));
		tap(a.btnApply);
		assertNear(Q[0], quad(a.bitmap, redAt));
		assertNear(Q[1], quad(a.bitmap, greenAt));
	}

	@Test
	public void rotateAndFlipTurnThePictureOnApply() {
		// Each call starts from the last applied result. Turning right sends red to top-right and
		// green to bottom-right, with width 60; turning left undoes that, and the two flips then
		// move the colours step by step.
		orient(R.id.btnRotateRight, 1, 3);
		assertEquals(60, a.bitmap.getWidth());
		orient(R.id.btnRotateLeft, 0, 1);
		orient(R.id.btnFlipHorizantal, 1, 0);
		orient(R.id.btnFlipVertical, 3, 2);
	}

	/** Opens the slider tool: the middle after a move shows and applies no change; applies progress. */
	int slide(int tool, int middle, int progress) {
		int[] before = px(a.bitmap);
		tool(tool);
		release(progress);
		// Moving away and back shows that the middle restores the picture, not just that nothing
		// changed.
		release(middle);
		assertArrayEquals(before, px(bmp(a.ivImgPhoto)));
		tap(a.btnApply);
		assertArrayEquals(before, px(a.bitmap));
		tool(tool);
		release(progress);
		tap(a.btnApply);
		return quad(a.bitmap, 0);
	}

	static int[] px(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	static int sum(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	static long edges(Bitmap b) {
		long s = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 1; x < b.getWidth(); x++)
				s += Math.abs(Color.green(b.getPixel(x, y)) - Color.green(b.getPixel(x - 1, y)));
		return s;
	}

	@Test
	public void slidersChangeThePictureAndTheMiddleLeavesIt() {
		// Middle values differ by slider: 50, 50, 256, 55 and 50.
		int c = slide(4, 50, 100);
		assertTrue(Color.red(c) > 240 && Color.green(c) < 20);
		int b = slide(3, 50, 90);
		// The brightened top-left is compared with the contrast result that it was built on.
		assertTrue(sum(b) > sum(c) + 200);
		int s = slide(5, 256, 0);
		assertTrue(Color.red(s) == Color.green(s) && Color.green(s) == Color.blue(s));
		int w = slide(6, 55, 20);
		assertTrue(Color.red(w) > Color.green(w) && Color.green(w) > Color.blue(w));
		long before = edges(a.bitmap);
		slide(7, 50, 100);
		// Sharpening must raise the edge sum by more than half.
		assertTrue(edges(a.bitmap) > before * 3 / 2);
	}

	@Test
	public void applyWithNoToolSavesJpegAndReturnsItsUri() {
		// A drawing applied first: the picture then comes from a snapshot of the frame.
		tool(8);
		// A short stroke at x 5, from y 5 to 30, lies in the red quadrant, away from the pixels
		// read later.
		a.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		a.glView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 30, 0));
		tap(a.btnApply);
		// with the gallery folder gone the save fails and the editor stays
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
		// A true result shows that the folder existed and was empty at this point.
		assertTrue(dir.delete());
		tap(a.btnApply);
		assertFalse(a.isFinishing());
		assertTrue(dir.mkdir());
		tap(a.btnApply);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		File f = new File(Uri.parse(shadowOf(a).getResultIntent().getStringExtra("muri")).getPath());
		assertEquals(dir, f.getParentFile());
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap saved = BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(80 / 60.0, saved.getWidth() / (double) saved.getHeight(), .01);
		assertNear(Q[1], at(saved, .99f, .01f));
		assertNear(Q[2], at(saved, .01f, .99f));
		assertNear(Q[3], quad(saved, 3));
		// A successful save also removes temp_photo.jpg.
		assertFalse(temp.exists());
	}
}
