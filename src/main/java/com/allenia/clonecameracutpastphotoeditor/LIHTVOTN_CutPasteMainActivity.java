/*
 * Shows a grid of images from the media store whose folder name equals the app name, and can jump
 * straight into a gallery pick or camera capture when launched with a "btn" extra. onCreate builds
 * the grid through getMedia, picks the temp photo file, then acts on the extra. onActivityResult
 * sends the picked or captured image to the free crop screen as an "imgUri" string extra. onResume
 * resets the shared isPathSelected flag, starts the directory-deleting task and queries the grid
 * again, so images saved elsewhere appear when the screen returns. The cursor field is shared by
 * getMedia, the adapter and onDestroy.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class LIHTVOTN_CutPasteMainActivity extends Activity {

    ImageView back, StartPIP;
    Button btnCamera, btnGallery;
    LinearLayout llEditor;
    /**
     * Request codes that onActivityResult switches on; they hold the same values as the start
     * screen's codes.
     */
    public static final int RESULT_FROM_GALLERY = 98;
    public static final int RESULT_FROM_CAMERA = 99;
    PopupWindow pwindo;
    GridView grid;
    Cursor cur;
    /**
     * Receives the camera output and the re-encoded gallery copy; onCreate sets it before any
     * intent is launched, so onActivityResult can rely on it.
     */
    File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lihtvotn_popup_start_options);

        back = (ImageView) findViewById(R.id.backbtn);


        getMedia();

        // With external storage mounted, the file sits at the storage root and is created empty if
        // absent; otherwise it falls back to the app's private files directory without being
        // created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            if (!mFileTemp.exists())
                try {
                    mFileTemp.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }


        // A null extra, or any value other than "gallery" or "camera", just leaves the grid on
        // screen.
        String text = getIntent().getStringExtra("btn");

        if (text != null) {
            if (text.equals("gallery")) {

                System.gc();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, RESULT_FROM_GALLERY);
            } else if (text.equals("camera")) {
                System.gc();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes to mFileTemp through this file Uri, so no data Uri is read
                // back for this request.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                // If no camera activity can take the intent, the exception is only logged and the
                // grid stays shown.
                try {
                    startActivityForResult(intent, RESULT_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Finishes this screen and reopens the start screen; CLEAR_TOP drops any
                // activities above an existing start screen instance.
                finish();
                Intent i1 = new Intent(LIHTVOTN_CutPasteMainActivity.this, LIHTVOTN_StartActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);

            }
        });


    }

    /**
     * Runs from onCreate and again from each onResume, so every call swaps in a fresh adapter over
     * a new query.
     */
    private void getMedia() {

        grid = (GridView) findViewById(R.id.gridView1);

        // Only images whose bucket display name equals the app_name string are listed, newest
        // first by DATE_TAKEN. The adapter reads the cursor lazily, so it stays open while the
        // grid is shown; the next getMedia or onDestroy closes it.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        String selector = getResources().getString(R.string.app_name);

        // Closes the previous cursor before replacing it, so only one query result is held open at
        // a time.
        if (cur != null)
            cur.close();
        cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{selector}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        Log.d("image adapter", cur.getCount() + " images found");

        LIHTVOTN_CutPasteMainImageAdapter imageAdapter = new LIHTVOTN_CutPasteMainImageAdapter(getApplicationContext(), cur);
        grid.setAdapter(imageAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through untouched; on success the request code picks
        // the branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_GALLERY:
                    Uri mImageCaptureUri = data.getData();

                    // Decodes the picked image and re-saves it as a quality 90 JPEG in mFileTemp;
                    // try-with-resources closes both streams. A failure is only logged, and the
                    // free crop screen still gets the original picked Uri, not mFileTemp.
                    try (InputStream inputStream = getContentResolver().openInputStream(mImageCaptureUri);
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                        fileOutputStream.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent i = new Intent(LIHTVOTN_CutPasteMainActivity.this, LIHTVOTN_CutPasteFreeCropActivity.class);
                    i.putExtra("imgUri", mImageCaptureUri.toString());
                    startActivity(i);

                    break;

                case RESULT_FROM_CAMERA:
                    // When the manufacturer string contains the given token, the UI thread waits
                    // 500 ms before free crop is opened.
                    if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent1 = new Intent(LIHTVOTN_CutPasteMainActivity.this, LIHTVOTN_CutPasteFreeCropActivity.class);
                    // Concatenating with "" yields the Uri's string form, matching the toString
                    // used in the gallery branch.
                    intent1.putExtra("imgUri", "" + Uri.fromFile(mFileTemp));
                    startActivity(intent1);

                    break;
            }
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        finish();
        if (pwindo != null)
            pwindo.dismiss();
    }

    @Override
    public void onBackPressed() {

        // Back behaves like the back button: it finishes and reopens the start screen with
        // CLEAR_TOP.
        finish();
        Intent i1 = new Intent(this, LIHTVOTN_StartActivity.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared path flag before the deletion task starts, then queries again so the
        // grid reflects the current files.
        LIHTVOTN_CutPasteUtils.isPathSelected = false;
        new LIHTVOTN_CutPasteTransparentViewEditorActivity.deleteDir(getApplicationContext()).execute();
        getMedia();
    }

    @Override
    protected void onStop() {
        // The keep-screen-on flag is set only in onCreate, so a stopped and restarted instance
        // stays without it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Releases the cursor that the adapter was reading lazily.
        cur.close();
        super.onDestroy();
    }
}
