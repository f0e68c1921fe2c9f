package com.allenia.clonecameramultiphotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LIHTVOTN_SaveGallaryAlbumAdapter extends BaseAdapter {

    public LIHTVOTN_SaveGallaryAlbumAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader) {
    }

    public int getCount() { return 0; }

    public Object getItem(int position) { return null; }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
