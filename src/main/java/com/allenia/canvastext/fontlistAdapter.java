/*
 * Lists the font names of Utils.arrayString, each shown in its own typeface.
 */
package com.allenia.canvastext;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenia.imagelibutils.Utils;

/** The font names of Utils.arrayString, each in its own font. */
public class fontlistAdapter extends BaseAdapter {
	Context context;

	public fontlistAdapter(Context context) {
		this.context = context;
	}

	public int getCount() { return Utils.arrayString.length; }

	public Object getItem(int position) { return Utils.arrayString[position]; }

	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText(Utils.arrayString[position]);
		tv.setTextSize(22);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(16, 12, 16, 12);
		// The row position is also the font index, the same index DrawText.setTextTypeface takes.
		tv.setTypeface(Utils.FileStreamTypeface(context, position));
		return tv;
	}
}
