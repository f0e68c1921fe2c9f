/*
 * Shows every regular file directly inside BASE as a grid of quarter-scale thumbnails, and offers
 * set-as, delete, share and view on one of them through a context menu. FillList builds mList from
 * a directory listing and asks the media scanner to index each entry as it goes. The adapter
 * constructor calls FillList, so mList is filled before setAdapter. Tapping a thumbnail stores its
 * position in mPosition and opens the menu, and a delete rebuilds mList synchronously before the
 * grid is refreshed.
 */
package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allenia.clonecameracutpastphotoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class LIHTVOTN_GalleryPhoto1 extends Activity implements View.OnClickListener {
	public static final String BASE = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CloneYourSelfCam/";
	static String PackageName;
	private PowerManager pm;
	GridView grvFiles;
	ImageAdapter mAdapter;
	ImageButton ibStart;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lihtvotn_gallery_photo1);

		PackageName = String.format(getResources().getString(
				com.edmodo.cropper.R.string.app_name));

		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		grvFiles = (GridView) findViewById(R.id.grvFiles);

		mAdapter = new ImageAdapter(this);
		grvFiles.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		grvFiles.invalidateViews();

		// Only a request; the runtime may ignore it.
		System.gc();
		back = (Button) findViewById(R.id.btn_back);
		// Returns to the main activity and finishes this one.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LIHTVOTN_GalleryPhoto1.this,LIHTVOTN_MainActivity.class);
				startActivity(i);
				finish();

			}
		});
	}

	/**
	 * Names relative to BASE, in whatever order listFiles returns them; they are not sorted.
	 */
	private ArrayList<String> mList;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Set_as:
			doAssignToContact();
			break;
		case R.id.Delete:
			doRemove();
			break;
		case R.id.Share:
			doShare();
			break;

		case R.id.View:
			doView();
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
						// The delete and the rebuild of mList are both synchronous; the grid is told
						// of the new count before invalidateViews redraws with the new list.
						new File(BASE + mList.get(mPosition)).delete();

						// FillList also sends a fresh media scan broadcast for every entry still
						// in BASE.
						FillList();
						mAdapter.notifyDataSetChanged();

						grvFiles.invalidateViews();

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

	/**
	 * Does nothing; thumbnail taps are handled by ImageAdapter.onClick instead.
	 */
	@Override
	public void onClick(View v) {
	}

	private File[] mListFiles;

	public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
		private Context mContext;
		private LayoutInflater inflater;
		private String mPath;
		BitmapFactory.Options options;

		public ImageAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, which is 1/16 of the pixels: a 2000x1500 photo
			// becomes 500x375.
			options.inSampleSize = 4;
			FillList();
			// Cells are a third of the screen wide and 73 px taller than wide, so a 1080-wide
			// screen gives 360x433.
			width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
			height = width + 73;
		}

		public int getCount() {
			// Reads the outer mList, so the count follows each FillList once the adapter is
			// notified.
			return mList.size();
		}

		/**
		 * Returns the position itself, boxed.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when none is recycled, and keeps its ImageView in a holder
			// stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lihtvotn_img_item, null);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.ivGphoto);
				convertView.setTag(holder);
				holder.imgView.setAdjustViewBounds(true);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mList.size() > 0) {
				// Decodes on the UI thread at every bind. A file that BitmapFactory cannot decode
				// gives null, which leaves the cell blank.
				holder.imgView.setImageBitmap(BitmapFactory.decodeFile(BASE
						+ mList.get(position), options));

				holder.imgView
						.setLayoutParams(new RelativeLayout.LayoutParams(width,
								height));
				// This Integer tag is what onClick and onCreateContextMenu read back into
				// mPosition.
				holder.imgView.setTag(position);
				holder.imgView.setOnClickListener(this);

				// Registration lets both a long press and the tap's openContextMenu call show the
				// menu for this view.
				registerForContextMenu(holder.imgView);
			}

			System.gc();
			return convertView;
		}

		public class ViewHolder {
			ImageView imgView;
		}

		public void onClick(View v) {
			mPosition = (Integer) v.getTag();
			openContextMenu(v);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Choose Action");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_image_manu, menu);
		// Hides the third item of the inflated menu, whichever that is in gallery_image_manu.
		menu.getItem(2).setVisible(false);
		// Covers the long-press path, where the adapter's onClick has not set mPosition.
		mPosition = (Integer) v.getTag();
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Set by the adapter constructor before any cell is laid out.
	 */
	int width = 0;
	int height;

	private void FillList() {
		try {
			mList = new ArrayList<String>();

			// If BASE is missing, listFiles returns null and the loop throws, and the empty catch
			// then leaves mList empty. Any other failure leaves mList holding the entries read so
			// far.
			mListFiles = new File(BASE).listFiles();
			for (File mFile : mListFiles) {
				// Broadcasts before the directory check, so subfolders are sent to the scanner
				// too.
				refreshGallery(mFile);

				if (mFile.isDirectory()) {
					continue;
				}

				// Gives the file's path relative to BASE, so ".../CloneYourSelfCam/a.png" becomes
				// "a.png", and BASE can be prefixed to it again.
				String childRPath = (new File(BASE))
						.toURI()
						.relativize(
								mFile.toURI()).getPath();
				mList.add(childRPath);
			}
		} catch (Exception e) {
		}
	}

	private void refreshGallery(File mFile) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(mFile);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onBackPressed() {
		// Like the back button, opens the main activity and finishes this one.
		Intent intent = new Intent(LIHTVOTN_GalleryPhoto1.this,
				LIHTVOTN_MainActivity.class);
		startActivity(intent);
		finish();
	}
}
