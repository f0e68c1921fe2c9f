/*
 * Clone camera start screen. The camera button clears the collected paths and fires an
 * image-capture intent that writes to a FileProvider URI for a new file in BASE. Each successful
 * result adds that file's path. The first result starts a second capture, and the second opens
 * LIHTVOTN_CloneEditing_For_twoPic with both paths. The other two buttons open the creations
 * gallery or the photo gallery.
 */
package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.allenia.clonecameracutpastphotoeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Clone camera start: the camera button takes two photos in turn into BASE, then opens the clone
 * editing screen with both paths.
 */
public class LIHTVOTN_MainActivity extends Activity implements View.OnClickListener {
	ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Target of the capture in progress, read back in onActivityResult.
	 */
	File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lihtvotn_clone_main);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_creations).setOnClickListener(this);
		findViewById(R.id.btn_photos).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_camera) {
			paths.clear();
			capture();
		} else {
			startActivity(new Intent(this, v.getId() == R.id.btn_creations
					? LIHTVOTN_GalleryPhoto.class : LIHTVOTN_GalleryPhoto1.class));
		}
	}

	void capture() {
		new File(LIHTVOTN_GalleryPhoto.BASE).mkdirs();
		// The suffix is the photo's turn, so one session makes <millis>_0.jpg and <millis>_1.jpg.
		mFile = new File(LIHTVOTN_GalleryPhoto.BASE, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, getPackageName() + ".provider", mFile));
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture ends the run. Paths collected so far stay until the next camera tap
		// clears them.
		if (resultCode != RESULT_OK) {
			return;
		}
		paths.add(mFile.getPath());
		if (paths.size() < 2) {
			capture();
		} else {
			startActivity(new Intent(this, LIHTVOTN_CloneEditing_For_twoPic.class)
					.putStringArrayListExtra("paths", paths));
		}
	}
}
