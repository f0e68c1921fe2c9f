package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allenia.clonecameracutpastphotoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells of LIHTVOTN_GalleryPhoto, one per PNG path. A tap opens the activity's context menu
 * for the cell, whose tag is its position.
 */
public class LIHTVOTN_SaveGallaryAlbumAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity mActivity;
	private ArrayList<String> mList;
	private ImageLoader mLoader;

	public LIHTVOTN_SaveGallaryAlbumAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader) {
		mActivity = (Activity) context;
		mList = list;
		mLoader = imageLoader;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lihtvotn_img_item, parent, false);
			int w = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
			convertView.findViewById(R.id.ivGphoto).setLayoutParams(new RelativeLayout.LayoutParams(w, w));
			convertView.setOnClickListener(this);
			mActivity.registerForContextMenu(convertView);
		}
		convertView.setTag(position);
		mLoader.displayImage("file://" + mList.get(position),
				(ImageView) convertView.findViewById(R.id.ivGphoto));
		return convertView;
	}

	public void onClick(View v) {
		mActivity.openContextMenu(v);
	}
}
