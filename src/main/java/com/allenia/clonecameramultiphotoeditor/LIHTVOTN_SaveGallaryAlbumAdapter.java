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
 * Grid cells of LIHTVOTN_GalleryPhoto, one per PNG path, loaded by the given ImageLoader. A tap
 * opens the activity's context menu for the cell.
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
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.ivGphoto);
		int w = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
		iv.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
		// As in LIHTVOTN_GalleryPhoto1, the tag is the position the context menu acts on.
		iv.setTag(position);
		iv.setOnClickListener(this);
		mActivity.registerForContextMenu(iv);
		mLoader.displayImage("file://" + mList.get(position), iv);
		return convertView;
	}

	public void onClick(View v) {
		mActivity.openContextMenu(v);
	}
}
