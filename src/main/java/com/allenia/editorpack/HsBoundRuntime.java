/*
 * Builds the chips of the editor's horizontal lists from Utils resource arrays. Each call creates
 * one chip for index i, makes the activity its click listener and appends the clickable view to
 * the caller's list, so the list position follows the order of calls. Thumbnails register the bare
 * image. The other lists wrap their content in a padded LinearLayout with a deselected background,
 * and that layout is what gets registered.
 */
package com.allenia.editorpack;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenia.cameraeffect.R;
import com.allenia.imagelibutils.Utils;

import java.util.ArrayList;

/**
 * Builds the chips of the editor's horizontal lists. The clickable view of each chip goes into
 * the given list and reports to the activity, whose onClick looks it up there.
 */
public class HsBoundRuntime {
	ImageEditorActivity activity;
	int size, padding, paddingLeft;

	public HsBoundRuntime(ImageEditorActivity activity) {
		this.activity = activity;
		// Resource dimensions are already in pixels, and the cast drops any fraction.
		size = (int) activity.getResources().getDimension(R.dimen.effect_bg_size);
		padding = (int) activity.getResources().getDimension(R.dimen.effect_thumb_padding);
		paddingLeft = (int) activity.getResources().getDimension(R.dimen.effect_thumb_paddingleft);
	}

	public LinearLayout HSinitThumbList(int i, ArrayList<ImageView> list) {
		LinearLayout ll = item();
		ImageView iv = image(Utils.mThumbResId[i]);
		// For thumbnails, the image itself is the clickable, listed view, and the wrapper gets no
		// deselected background.
		iv.setOnClickListener(activity);
		list.add(iv);
		ll.addView(iv);
		return ll;
	}

	public LinearLayout HSCropList(int i, ArrayList<LinearLayout> list) {
		TextView tv = new TextView(activity);
		tv.setText(Utils.cropArr[i]);
		tv.setTextColor(Color.WHITE);
		return chip(tv, list);
	}

	public LinearLayout HSBlurStroke(int i, ArrayList<LinearLayout> list) {
		return chip(image(Utils.mStrokeSizer[i]), list);
	}

	public LinearLayout HSDrawStroke(int i, ArrayList<LinearLayout> list) {
		return chip(image(Utils.mStrokeSizer[i]), list);
	}

	public LinearLayout HSDrawColor(int i, ArrayList<LinearLayout> list) {
		return chip(image(Utils.mDrawColor[i]), list);
	}

	public LinearLayout HSShapeCropList(int i, ArrayList<LinearLayout> list) {
		return chip(image(Utils.mCropShapeResId[i]), list);
	}

	private LinearLayout chip(View content, ArrayList<LinearLayout> list) {
		LinearLayout ll = item();
		// Chips start out deselected. Changing the selection is left to the activity, which finds
		// the chip in the list.
		ll.setBackgroundResource(R.drawable.crop_deselection);
		ll.addView(content);
		ll.setOnClickListener(activity);
		list.add(ll);
		return ll;
	}

	private LinearLayout item() {
		LinearLayout ll = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only a left margin, so chips in a row are spaced by paddingLeft and have no gap at the
		// far end.
		lp.setMargins(paddingLeft, 0, 0, 0);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(paddingLeft, padding, paddingLeft, padding);
		return ll;
	}

	private ImageView image(int resId) {
		ImageView iv = new ImageView(activity);
		// Every image is a fixed square of the effect_bg_size dimension, whatever the drawable's
		// own size.
		iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		iv.setImageResource(resId);
		return iv;
	}
}
