/*
 * Adapts a media store image cursor to a grid of square thumbnails that open the image viewer when
 * tapped. The constructor resolves the _ID and DATA column indexes once and sizes each cell to a
 * third of the screen width minus 10dp. getView moves the shared cursor to the row, loads a mini
 * thumbnail by ID and binds it to a reused or new ImageView. The activity owns and closes the
 * cursor; the adapter only repositions it, so every read is preceded by moveToPosition.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class LIHTVOTN_CutPasteMainImageAdapter extends BaseAdapter {


    Cursor cursor;
    int imgId;
    int imgData;
    LayoutInflater inflater;
    float px1;

    private final Context mContext;

    public LIHTVOTN_CutPasteMainImageAdapter(Context c, Cursor cur) {
        mContext = c;

        this.cursor = cur;
        inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imgId = this.cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

        imgData = this.cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                r.getDisplayMetrics());

        px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                r.getDisplayMetrics());
        // Example: a 1080 px wide screen at density 3 gives px = 30 and 1080 / 3 = 360, so each
        // cell is 330 px square.
        this.width = (int) ((width / 3) - px);
    }

    int width;

    public int getCount() {
        return cursor.getCount();
    }

    /**
     * Returns the position itself rather than row data.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * Moves the shared cursor to the index and reads the file path column from that row.
     */
    public String getImagePath(int index) {
        cursor.moveToPosition(index);
        return cursor.getString(imgData);
    }

    public void remove(int index) {
        this.remove(index);
        this.notifyDataSetChanged();
    }



    public View getView(final int position, View convertView, ViewGroup parent) {

        cursor.moveToPosition(position);

        int id = cursor.getInt(imgId);

        // The thumbnail is fetched synchronously on every call, including when a view is recycled.
        final Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);

        ImageView image;

        // Size, scale type and padding are set only on new views; recycled views keep them.
        if (convertView == null) {

            image = new ImageView(mContext);

            image.setLayoutParams(new AbsListView.LayoutParams(width, width));

            image.setScaleType(ImageView.ScaleType.FIT_XY);

            image.setPadding(4, 4, 4, 4);


        } else {
            image = (ImageView) convertView;
        }


        cursor.moveToPosition(position);

        image.setBackgroundColor(Color.BLACK);

        image.setImageBitmap(bm);


        // The click handler moves the cursor again because drawing other rows may have moved it.
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context passed in
        // by the activity, not an Activity.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cursor.moveToPosition(position);
                String uri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Intent i = new Intent(mContext, LIHTVOTN_CutPasteImageViewActivity.class);
                i.putExtra("imgPath", uri);
                i.putExtra("imgId", id);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            }
        });



        return image;
    }




    /**
     * The position doubles as the item id, so ids are not stable across queries.
     */
    public long getItemId(int position) {
        return position;
    }



}
