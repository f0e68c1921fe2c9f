/*
 * Paste screen: the background picture is decoded from extra "imgUri", and
 * LIHTVOTN_SingleFingerView shows the piece left in LIHTVOTN_CutPasteUtils.bmp by the free-crop
 * screen. setFrameBitmap renders the paste frame view into a JPEG on external storage, registers
 * it in the media store and opens it in the view screen. deleteDir empties the app cache on a
 * background thread.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;
import com.view.singleFingerView.LIHTVOTN_SingleFingerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Paste screen: the picture of extra "imgUri" with the cut piece over it, which the finger moves,
 * scales, rotates and deletes; the piece's save button saves the frame as a creation.
 */
public class LIHTVOTN_CutPasteTransparentViewEditorActivity extends Activity {

    /**
     * Set in onCreate, so code with no reference to this screen can still reach its methods.
     */
    public static LIHTVOTN_CutPasteTransparentViewEditorActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.lihtvotn_paste);
        ((ImageView) findViewById(R.id.paste_picture)).setImageBitmap(
                LIHTVOTN_CutPasteFreeCropActivity.load(this, getIntent().getStringExtra("imgUri")));
        ((LIHTVOTN_SingleFingerView) findViewById(R.id.paste_piece)).setDrawable(
                new BitmapDrawable(getResources(), LIHTVOTN_CutPasteUtils.bmp));
    }

    /** Saves the frame as shown into <external>/<app_name>, adds it to the media store and opens it. */
    public void setFrameBitmap() {
        View frame = findViewById(R.id.paste_frame);
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame view captures the picture and the piece as they are laid out on
        // screen.
        frame.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        dir.mkdirs();
        // The timestamp in milliseconds names the file, for example IMG_<millis>.jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no alpha, so any transparent area of the frame is stored without it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write shows the error and returns before any media-store row is added.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent i = new Intent(this, LIHTVOTN_CutPasteImageViewActivity.class);
        i.putExtra("imgPath", file.getPath());
        // The row id, taken as the URI's last segment, is what the view screen's delete matches on
        // _ID.
        i.putExtra("imgId", uri.getLastPathSegment());
        startActivity(i);
    }

    /** Empties the app's cache folder in the background. */
    public static class deleteDir extends AsyncTask<Void, Void, Void> {

        File dir;

        public deleteDir(Context context) {
            dir = context.getCacheDir();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clear(dir);
            return null;
        }

        /**
         * Depth-first: listFiles returns null for plain files, which ends the recursion. Children
         * are removed before their folder, so each folder is empty when it is deleted. The root
         * cache folder itself is kept.
         */
        static void clear(File dir) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    clear(f);
                    f.delete();
                }
            }
        }
    }
}
