/*
 * Adapts a list of image file paths for display. Each cell decodes its file down to roughly 50x50
 * px into a rounded image view, and a tap forwards the position to clickk on the hosting activity.
 * The two decode methods work as a pair: the first reads only the image size, then decodes with a
 * sample size computed from that size. getItem and getItemId return fixed values, so callers work
 * with positions alone.
 */
package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.joooonho.SelectableRoundedImageView;
import com.allenia.clonecameracutpastphotoeditor.R;

import java.util.ArrayList;

public class LIHTVOTN_HSViewImageAdapter extends BaseAdapter {
	ArrayList<String> itemList = new ArrayList<String>();
	private Context mContext;

	public LIHTVOTN_HSViewImageAdapter(Context c, ArrayList<String> localList) {
		this.mContext = c;
		// Keeps the caller's list itself rather than a copy, so add and outside changes alter the
		// same list. The field's own initial list is discarded.
		this.itemList = localList;
	}

	/**
	 * Does not notify observers; the caller must call notifyDataSetChanged for the view to show
	 * the new path.
	 */
	void add(String path) {
		itemList.add(path);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class RecordHolder {
		SelectableRoundedImageView imageItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast fails on the first row.
			LayoutInflater inflater = ((Activity) mContext)
					.getLayoutInflater();
			row = inflater.inflate(R.layout.lihtvotn_grid_item, parent, false);

			holder = new RecordHolder();
			holder.imageItem = (SelectableRoundedImageView) row
					.findViewById(R.id.iview);
			row.setTag(holder);

		} else {
			holder = (RecordHolder) row.getTag();
		}

		// Decoded afresh on every bind; nothing is cached.
		Bitmap image = decodeSampledBitmapFromUri(
				   itemList.get(position), 50, 50);

		holder.imageItem.setImageBitmap(image);

		// A new listener is made on each bind so that it captures this row's position.
		holder.imageItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((LIHTVOTN_CloneEditing_For_twoPic) mContext).clickk(position);

			}
		});
		return row;

	}

	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Divides the shorter side by its requested size and rounds. At 50x50, a 4000x3000 image gives
	 * round(3000/50) = 60 and a 1000x2000 one gives 20. An image no larger than the request keeps
	 * 1, and a 70x60 image also gives round(60/50) = 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}
}
