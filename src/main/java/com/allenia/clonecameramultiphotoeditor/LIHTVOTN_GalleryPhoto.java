/*
 * Shows, as a grid, the PNG files in a folder on external storage named after the cropper
 * library's app_name string, and offers set-as, delete, view and share on one picture through a
 * context menu. onCreate sets up the shared image loader and starts loadCursordata. That task
 * fills imgList and mList off the UI thread and then installs a new adapter. The menu handlers
 * read mPosition and resolve the file as BASE plus the name at that index in mList.
 */
package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allenia.clonecameracutpastphotoeditor.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LIHTVOTN_GalleryPhoto extends Activity implements View.OnClickListener {
	/**
	 * Root for every menu action: the external storage path plus "/CloneYourSelfCam/", to which a
	 * name from mList is appended.
	 */
	public static final String BASE = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CloneYourSelfCam/";
	static String PackageName;
	private PowerManager pm;
	GridView lvImageList;

	/**
	 * Full paths of the listed PNGs in descending order, rebuilt on each load and handed to the
	 * adapter.
	 */
	ArrayList<String> imgList;
	ImageLoader imgLoader;
	public static String PACKAGE_NAME;
	ImageButton ibStart;
	ImageView back, btn;
	/**
	 * File names only, in the same order as imgList, so one grid position indexes both lists
	 * alike.
	 */
	private ArrayList<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lihtvotn_gallery_photo);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// PackageName comes from the cropper library's app_name string.
		PackageName = String.format(getResources().getString(
				com.edmodo.cropper.R.string.app_name));

		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		// Hides the status bar and keeps the screen on while this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		lvImageList = (GridView) findViewById(R.id.grvFiles);
		initImageLoader();
		// The loader is initialised first because the task later hands imgLoader to the adapter it
		// builds.
		new loadCursordata().execute();
		setLayout();

	}

	/**
	 * Configures the shared ImageLoader instance. Thumbnails are cached in memory and on disc,
	 * decoded as RGB_565 (2 bytes a pixel instead of 4 for ARGB_8888), faded in over 100 ms, and
	 * held in a weak-reference memory cache that the GC can clear.
	 */
	private void initImageLoader() {
		Log.d("test", "init image loader");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		LIHTVOTN_SaveGallaryAlbumAdapter imageadapter;
		ProgressDialog pd = null;

		protected void onPreExecute() {
			// No dialog is made once the activity is finishing, so pd can stay null; onPostExecute
			// checks for that.
			if (!LIHTVOTN_GalleryPhoto.this.isFinishing()) {
				pd = new ProgressDialog(LIHTVOTN_GalleryPhoto.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(com.edmodo.cropper.R.string.app_name);

			// Both lists are replaced, so a reload after a delete starts empty rather than
			// appending duplicates.
			imgList = new ArrayList<String>();
			mList = new ArrayList<String>();
			File dir = new File(path);
			// With no such folder both lists stay empty and the grid shows no items.
			if (dir.exists()) {
				for (String filename : dir.list()) {
					File mf = new File(dir.getPath() + "/" + filename);
					// Case-sensitive suffix test with no dot: "a.png" passes, "a.PNG" does not.
					if (mf.getName().endsWith("png")) {
						imgList.add(mf.getPath());
					}
				}
				// Every path shares the folder prefix, so this orders by name, descending:
				// "img_2.png" comes before "img_10.png" because '2' > '1'.
				Collections.sort(imgList, Collections.reverseOrder());
				// Filled after the sort so that mList indices match imgList.
				for (String p : imgList) mList.add(new File(p).getName());
			}
			return true;
		}

		protected void onPostExecute(final Boolean success) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			imageadapter = new LIHTVOTN_SaveGallaryAlbumAdapter(
					LIHTVOTN_GalleryPhoto.this, imgList, imgLoader);
			lvImageList.setAdapter(imageadapter);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.gallery_image_manu, menu);
		// Remembers which grid item was pressed; the view's tag must be an Integer position.
		mPosition = (Integer) v.getTag();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Set_as:
			doAssignToContact();
			break;
		case R.id.Delete:
			doRemove();
			break;
		case R.id.View:
			doView();
			break;
		case R.id.Share:
			doShare();
			break;
		// Unlike the back view's onClick, this starts the main activity with no flags and leaves
		// this one open.
		case R.id.back:
			Intent i = new Intent(this, LIHTVOTN_MainActivity.class);
			startActivity(i);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	private void doAssignToContact() {
		Uri uri = Uri.fromFile(new File(BASE + mList.get(mPosition)));

		Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
		it.setDataAndType(uri, "image/png");
		it.putExtra("mimeType", "image/png");
		startActivityForResult(Intent.createChooser(it, "Set As"), 200);
	}

	private int mPosition;

	private void doRemove() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Remove...");
		builder.setMessage("Do you want remove this file?");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The reload runs asynchronously, so invalidateViews redraws the old
						// adapter at once. The new list appears only when onPostExecute installs
						// its adapter.
						new File(BASE + mList.get(mPosition)).delete();

						new loadCursordata().execute();

						lvImageList.invalidateViews();

					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void doShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(BASE + mList.get(mPosition))));
		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "Send..."));
	}

	private void doView() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(BASE + mList.get(mPosition))), "image/*");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back view here. It starts the main activity with CLEAR_TOP and
		// CLEAR_TASK but, unlike onBackPressed, does not call finish.
		Intent i = new Intent(this, LIHTVOTN_MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				LIHTVOTN_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	void setLayout() {
		// Sizes the back view against a 1080x1920 reference, where it is 90 px each way; on a
		// 720x1280 screen it becomes 60x60 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 90 / 1080,
				getResources().getDisplayMetrics().heightPixels * 90 / 1920);
		lp.gravity = Gravity.CENTER;
		back.setLayoutParams(lp);
	}
}
