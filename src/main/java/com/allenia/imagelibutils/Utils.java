/*
 * Holds mutable static settings shared across the app by the free-hand, gesture, red-eye, blemish
 * and splash drawing tools, together with arrays of picker icons, labels and values. Any code that
 * assigns these fields changes them for every reader, because nothing here keeps per-instance
 * copies. It also loads a bundled font. The raw resource is copied to a temporary file on external
 * storage, a Typeface is created from that file, and the file is then deleted.
 */
package com.allenia.imagelibutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;

import com.allenia.cameraeffect.R;
import com.allenia.gesture.GesturePoint;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils {

	/* Color Code For Free Hand View */
	public static int color_2 = Color.GREEN;
	/**
	 * Default widths for the free-hand pen and eraser, in the same float units Paint stroke widths
	 * use.
	 */
	public static float STROKE_WIDTH = 5f;
	public static float ERASER_WIDTH = 5f;
	@SuppressLint("NewApi")
	public static PorterDuff.Mode mode =  PorterDuff.Mode.ADD;

	
	/*For Gesture FreeHand View */
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();
	/**
	 * Two static point lists for the gesture free-hand view. They are created once and shared by
	 * all users of this class.
	 */
	public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();

	public static int DEFAULT_GESTURE_STROKE_WIDTH = 15;
	public static int DEFAULT_GESTURE_COLOR = Color.WHITE;
	
	public static Bitmap bmp, tempbitmap;

	public static int strokeWidth;

	/**
	 * BLUR_STORKE_WIDTH has no initialiser, so it starts at 0 until something assigns it.
	 */
	public static int BLUR_STORKE_SIZE=20, BLUR_STORKE_WIDTH;

	/* Static variable for drawing operations */
	public static Integer[] mDrawColor = {R.drawable.eraser_draw,
		R.drawable.red_color,
		R.drawable.skyblue_color, R.drawable.lightgreen_color, 
		R.drawable.blue_color,
		R.drawable.pink_color, R.drawable.yellow_color

	};

	/* Static variable that store the draw paint color code */
	public static int[] mpaintColor = {Color.TRANSPARENT, R.color.draw_red,
		R.color.draw_skyblue, R.color.draw_grennlight, R.color.draw_blue,
		R.color.draw_pink, R.color.draw_yellow };
	
	public static Integer[] mStrokeSizer = { R.drawable.stroke_a,
		R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
		R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g, };

	
	/**
	 * Holds seven widths, the same count as the seven icons in mStrokeSizer, growing by 10 from 5
	 * to 65.
	 */
	public static int[] mstrokeWidth = { 5, 15, 25, 35, 45, 55, 65 };

	/* Static variable for RedEye Stroke Picker */
	public static Integer[] mStrokeSizerRedEye = { R.drawable.stroke_a,
		R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
		R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g };
	/**
	 * Holds the same seven widths as mstrokeWidth, kept separately for the red-eye picker, whose
	 * icon array also has seven entries.
	 */
	public static int[] mstrokeWidthRedEye = { 5, 15, 25, 35, 45, 55, 65 };

	/**
	 * Fifteen tool button selectors, from effects through shape crop; the trailing comma adds no
	 * element.
	 */
	public static Integer[] mThumbResId = {
		R.drawable.effects_btn_selector, R.drawable.crop_btn_selector, R.drawable.orientation_btn_selector,
		R.drawable.brightness_btn_selector,
		R.drawable.contrast_btn_selector,R.drawable.saturation_btn_selector,
		R.drawable.warmth_btn_selector,R.drawable.sharpness_btn_selector,
		R.drawable.draw_btn_selector,R.drawable.blemish_btn_selector,
		R.drawable.text_btn_selector,R.drawable.redeye_btn_selector,
		R.drawable.splash_btn_selector,R.drawable.focus_btn_selector,
		R.drawable.shapecrop_btn_selector,
	};
	
	public static Integer[] mCropShapeResId = {
		R.drawable.crop_shape1, R.drawable.crop_shape2, R.drawable.crop_shape3,
		R.drawable.crop_shape4,
		R.drawable.crop_shape5
		
	};
	
	/**
	 * Seven crop option labels; the ratio entries carry leading and trailing spaces as written.
	 */
	public static String[] cropArr = {
		"Custom", "Square", " 2:3 ",
		" 3:2 ",
		" 3:4 ",
		" 3:5 ",
		" 4:5 "

	};

	/** It's for RedEye Effects Color properties */
	public static int redeyecolor =  Color.WHITE;

	public static int blemishcolor = Color.WHITE;
	public static int splashcolor = Color.BLUE;
	public static int splashstrokeWidth = 35;

	public static String[] arrayString = {"MyRaid Pro","Curlz MT", "Chiller","Forte"
	,"Gigi Regular", "Harrington" };
	
	/**
	 * Holds six raw font resources, the same count as the six display names in arrayString.
	 * FileStreamTypeface uses this array, so valid indices run from 0 to 5.
	 */
	static int[] fontArray={R.raw.myriad_pro, R.raw.curlz, R.raw.chiller, R.raw.forte,
		R.raw.gigi, R.raw.harington};
	
	/**
	 * Always loads index 0, the first entry of fontArray.
	 */
	public static Typeface getTypeface(Context ct){
		
		 return FileStreamTypeface(ct, 0);
		
	}
	
	/* Copies the raw font resource to a temporary file so that Typeface can load it */
	public static Typeface FileStreamTypeface(Context context, int index){

		 
		  // The copy goes under a fixed folder and file name on external storage, so every call
		  // writes to and then deletes the same path.
		  String PREFIX_DEFAULT_PATH_NAME = "gmg_underground_";
		  String TEMPFILE_NAME = "tmp.raw";
		  String dirPath = Environment.getExternalStorageDirectory()
		    .getAbsolutePath()
		    + "/" + PREFIX_DEFAULT_PATH_NAME + "tmp";

		  java.io.File dir = new java.io.File(dirPath);
		  // Returns null when the folder is missing and cannot be created; callers must handle a
		  // null Typeface.
		  if (!dir.exists() && !dir.mkdirs()) {
		   return null;
		  }

		  String path = dirPath + "/" + TEMPFILE_NAME;

		  // An index outside fontArray throws ArrayIndexOutOfBoundsException here, before any file
		  // work is done.
		  InputStream rawFile = context.getResources().openRawResource(fontArray[index]);

		  byte[] buffer;

		  try {
		   // The buffer is sized from what the stream reports as available, and the loop then
		   // copies in chunks of that size.
		   buffer = new byte[rawFile.available()];
		   BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
		     new FileOutputStream(path));
		   int readLength = -1;
		   // read returns -1 at end of stream, which ends the loop; every chunk that is read gets
		   // written out.
		   while ((readLength = rawFile.read(buffer)) > 0) {
		    bufferedOutputStream.write(buffer, 0, readLength);
		   }
		   bufferedOutputStream.close();
		  } catch (IOException e) {
		   // Any I/O failure during the copy yields null instead of a Typeface; the finally block
		   // still closes the resource stream.
		   return null;
		  } finally {
		   try { rawFile.close(); } catch (IOException e) { }
		  }

		  // The font is built from the copied file, and the file is removed right after
		  // createFromFile returns.
		  Typeface typeface = Typeface.createFromFile(path);
		  java.io.File file = new java.io.File(path);
		  file.delete();

		  return typeface;
		 
	}
	
	
}
