/*
 * Shows a saved creation decoded from extra "imgPath". Delete removes both the file and the
 * media-store row whose _ID is extra "imgId", then closes the screen.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the creation of extras "imgPath" and "imgId"; delete removes its file and media-store row.
 */
public class LIHTVOTN_CutPasteImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lihtvotn_image_view);
        final String path = getIntent().getStringExtra("imgPath");
        final String id = getIntent().getStringExtra("imgId");
        ((ImageView) findViewById(R.id.view_image)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.view_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(path).delete();
                // The id is the last segment of the URI returned by the insert in the paste
                // screen's setFrameBitmap.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + " = ?", new String[]{id});
                finish();
            }
        });
    }
}
