/*
 * Start of the cut-paste flow, with camera, gallery and creations buttons. The camera captures
 * into temp_111.jpg through a FileProvider Uri; its result is reoriented, rewritten, added to the
 * media store and opened in free crop. A gallery pick is copied into mFileTemp and its original
 * Uri opened in free crop. Creations finishes this screen and opens the saved-image grid. Several
 * fields are static, so their last values outlive this instance; onResume resets the shared
 * isPathSelected flag and starts the directory-deleting task each time the screen shows.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LIHTVOTN_StartActivity extends Activity {

    ImageView btnCamera,btnGallery,creation;
    /**
     * Static; cleared to null each time the camera button is tapped.
     */
    public static Uri selectedImageUri;
    LinearLayout llEditor;
    PopupWindow pwindo;
    public static final int RESULT_FROM_GALLERY = 98;
    public static final int RESULT_FROM_CAMERA = 99;
    File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static String DEVICE_STATE, TEMP_FILE_Name;
    File mTemp;
    Uri imageUri;
    /**
     * Holds the last captured bitmap after orientation adjustment; being static, it stays
     * reachable after this activity ends.
     */
    public static Bitmap imageBMP;
    ImageView StartPIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lihtvotn_activity_start);

        // Must be set before mTemp is built here and before the camera result rebuilds the path
        // from it.
        TEMP_FILE_Name = "/temp_111.jpg";

        // The camera writes here; onActivityResult rebuilds this File rather than trusting the
        // field survived.
        mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);

        btnCamera=(ImageView)findViewById(R.id.btn_cam);
        btnGallery=(ImageView)findViewById(R.id.btn_gall);
        creation=(ImageView)findViewById(R.id.btn_creation);

        // Same proportional sizing as the home screen: on 1080 by 1920 each button is 256 by 220
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 256 / 1080, this.getResources().getDisplayMetrics().heightPixels * 220 / 1920);
        params.gravity = Gravity.CENTER;
        creation.setLayoutParams(params);
        btnCamera.setLayoutParams(params);
        btnGallery.setLayoutParams(params);




        // mFileTemp only receives the re-encoded gallery copy; the camera path uses mTemp instead.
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


         btnCamera.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 System.gc();

                 selectedImageUri = null;

                 // The authority is the package name plus ".provider"; FileProvider throws
                 // IllegalArgumentException if it does not match a declared provider or the file
                 // lies outside its configured paths.
                 imageUri = FileProvider.getUriForFile(
                         LIHTVOTN_StartActivity.this,
                         getPackageName() + ".provider",
                         mTemp);
                 Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                 takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                 startActivityForResult(takePicture, RESULT_FROM_CAMERA);

                 // Let every camera app that can handle the intent read and write the output file
                 List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePicture, PackageManager.MATCH_DEFAULT_ONLY);
                 for (ResolveInfo resolveInfo : resInfoList) {
                     String packageName = resolveInfo.activityInfo.packageName;
                     grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                 }

             }
         });


        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.gc();
                // Any image type is accepted; the result arrives with RESULT_FROM_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, RESULT_FROM_GALLERY);

            }
        });




        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes before opening the grid; the grid's back handling reopens this screen
                // with CLEAR_TOP.
                finish();


              Intent  i1 = new Intent(LIHTVOTN_StartActivity.this,LIHTVOTN_CutPasteMainActivity.class);
                startActivity(i1);




            }
        });





    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_GALLERY:
                    Uri mImageCaptureUri = data.getData();

                    // As in the grid screen, the picked image is saved as a quality 90 JPEG in
                    // mFileTemp, while free crop gets the original picked Uri; a failure is only
                    // logged.
                    try (InputStream inputStream = getContentResolver().openInputStream(mImageCaptureUri);
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                        fileOutputStream.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                   Intent i = new Intent(LIHTVOTN_StartActivity.this, LIHTVOTN_CutPasteFreeCropActivity.class);
                    i.putExtra("imgUri", mImageCaptureUri.toString());
                    startActivity(i);

                    break;

                case RESULT_FROM_CAMERA:

                    // The mount state picks the directory: external storage root when mounted,
                    // private files directory otherwise.
                    DEVICE_STATE = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                        mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
                    } else {
                        mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                    }

                    Log.e("path", mTemp.getAbsolutePath());


                    // Decodes the full file, then keeps whatever adjustImageOrientation returns
                    // for this file and bitmap.
                    imageBMP = BitmapFactory.decodeFile(mTemp.getAbsolutePath());
                    imageBMP = LIHTVOTN_AdjustBitmap.adjustImageOrientation(mTemp, imageBMP);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Encodes at full quality into memory first; the existing file is overwritten
                    // only afterwards.
                    imageBMP.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    try {
                        // The upright JPEG replaces the camera's file, which free crop opens.
                        FileOutputStream fo = new FileOutputStream(mTemp);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Also adds a copy to the system media store with the title "Title"; the
                    // returned Uri is not used.
                    MediaStore.Images.Media.insertImage(getContentResolver(), imageBMP, "Title", null);


                    Intent intent1 = new Intent(LIHTVOTN_StartActivity.this, LIHTVOTN_CutPasteFreeCropActivity.class);
                    // Free crop opens the rewritten file by its file Uri, not the FileProvider Uri
                    // used for capture.
                    intent1.putExtra("imgUri", "" + Uri.fromFile(mTemp));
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

        // Back only finishes this screen, unlike the grid screen, which navigates back here.
        finish();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the shared flag and the deleted directory are
        // reset before any new pick.
        LIHTVOTN_CutPasteUtils.isPathSelected = false;
        new LIHTVOTN_CutPasteTransparentViewEditorActivity.deleteDir(getApplicationContext()).execute();
    }


    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Same check as the home screen's helper: true below API 23 or on null arguments, otherwise
     * false at the first entry not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
