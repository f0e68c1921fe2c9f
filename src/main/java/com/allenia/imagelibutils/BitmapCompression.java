/*
 * Decodes a drawable resource at reduced size. It reads the bounds first, then
 * calculateInSampleSize picks a power-of-two factor from them, and a second decode uses that
 * factor.
 */
package com.allenia.imagelibutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCompression {

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// The factor doubles while both halved sides still exceed the request, so the result
			// keeps each side at least as large as requested. For 4000x3000 and a request of
			// 1000x1000, the halves are 2000 and 1500. At factor 2 the height check gives 750, so
			// the loop stops and returns 2, which decodes at 2000x1500.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;

			}
		}
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// only to query bitmap size
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// resizing of bitmap
		options.inSampleSize = BitmapCompression.calculateInSampleSize(options,
				reqWidth, reqHeight);
		// This must be reset before the second decode; otherwise that decode would again fill in
		// only the sizes and return no bitmap.
		options.inJustDecodeBounds = false;
		
		// finally creating bitmap
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
