/*
 * Runs a one-picture photo editor: it decodes a temporary JPEG into ivImgPhoto and shows a row of
 * tool thumbnails, each of which opens a panel. The index of the tapped thumbnail goes into
 * backPage, the state every other callback branches on, and the open tool writes its working
 * result into the shared static Utils.tempbitmap. The Apply button either saves bitmap to the
 * gallery when no tool is open (backPage 99) or calls performActivityChange with isapply set,
 * which copies Utils.tempbitmap into bitmap. Back calls the same method without isapply, which
 * restores bitmap. Many results are snapshots of flImgEditor taken by getFrameBitmap, and fitFrame
 * sizes that frame to the picture. Effect thumbnails come from a chain of AsyncTasks that builds
 * one thumbnail per task.
 */
package com.allenia.editorpack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.allenia.cameraeffect.R;
import com.allenia.canvastext.DrawText;
import com.allenia.canvastext.fontlistAdapter;
import com.allenia.imagelibutils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Acts as its own listener for clicks, gesture strokes, seek-bar changes and touches; each of
 * these callbacks branches on backPage or on the isFocus and isShapeCrop flags.
 */
public class ImageEditorActivity extends Activity implements OnClickListener, OnGesturePerformedListener,
		OnSeekBarChangeListener,OnTouchListener
{

	/**
	 * Set from the app-name string in onCreate before createFolders uses it as the gallery
	 * subfolder name; being static, it is shared by every instance of the activity.
	 */
	private static String FOLDER_NAME = "";
	/**
	 * Folder that saveImage writes into; createFolders falls back to the external storage root
	 * when the app folder cannot be made.
	 */
	private File mGalleryFolder;
	/**
	 * loadImage reads this file and a successful saveImage deletes it; onCreate places it in the
	 * external storage root or the app's files dir.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final String IMAGE_PATH = "path";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";

	ImageView ivImgPhoto;
	ImageView ivExtraSupport;
	TextView txtHeader;
	ImageView btnApply;
	LinearLayout hsThumbList, llThumb;
	LinearLayout hsThumbResult, llThumbResult;
	// crop
	LinearLayout llCropAspectRatio;
	CropImageView croppedView;
	// rotate layout
	LinearLayout llRotate;
	ImageView btnLeftRotate;
	ImageView btnRightRotate;
	ImageView btnHorizantalFlip;
	ImageView btnVerticalFlip;
	// text layout
	LinearLayout llText;
	Button btnAddText;
	Button btnEditText;
	Button btnDeleteText;
	ImageView btnDoneText;
	Button btnFontText;
	Button btnColorText;
	Button btnMinimize;


	
	// contrast layout
	LinearLayout llContrast;
	SeekBar sbContrast;
	DrawingView drawView;
	DrawText pictureView;
	RedEyeEffect redeyeEffect;
	BlemishEffect blemishEffect;
	private Vibrator vib;
	int width;
	int height;
	/**
	 * The picture's size once fitted into the editing space, and in OpX and OpY the margins that
	 * centre it; fitFrame sets all four after layout.
	 */
	int imageWidth;
	int imageHeight;
	int OpX;
	int OpY;
	static FrameLayout flImgEditor;
	// crop layout
	LinearLayout llCrop;
	// draw layout
	LinearLayout llDraw;
	// effect layout
	LinearLayout llSplash;
	/**
	 * Set by the Apply button just before performActivityChange so that the open tool's result is
	 * committed instead of discarded; cleared once committed.
	 */
	boolean isapply = false;
	PhotoThumb photoThumb;
	Bitmap bitmap;
	Uri mImageUri;
	boolean isImageEffetable = false;
	File mFileTemp;
	/**
	 * 99 means no tool is open; 0 to 14 is the position of the tool thumbnail that was tapped,
	 * which decides the panel shown, what Apply commits and what Back undoes.
	 */
	int backPage = 99;
	SplashEffect splashEffect;
	Blemish blemish;
	RotationAdjust rotationAdjust;
	LightenEffect lightenEffect;
	Animation r_l;
	/**
	 * Vibrator pattern of alternating off and on times in milliseconds, giving two 4 ms pulses
	 * with no gap.
	 */
	private long[] pattern={0,4,0,4};


	/**
	 * Each list holds the tappable views of one strip, in creation order, so onClick finds the
	 * index of a tap by comparing the clicked view with each entry.
	 */
	ArrayList<ImageView> ivThumb = new ArrayList<ImageView>();
	ArrayList<LinearLayout> llArr = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llColor = new ArrayList<LinearLayout>();
	ArrayList<ImageView> ivThumbEffect = new ArrayList<ImageView>();
	ArrayList<LinearLayout> llBlurStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llRedeyeStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> ivShapeCrop = new ArrayList<LinearLayout>();

	
     FrameLayout flMatrix,flExtraSupport1;
     FrameLayout flExtraSupport;
	 /**
	  * Rotation angles in degrees for the orientation preview animation; opening the tool sets
	  * them to 0 and 90, and each rotate button moves them by 90 so the next animation starts
	  * where the last one ended.
	  */
	 float p_starting, p_current;
	 FrameLayout flmat;
	 ImageView ivmat;
	 /**
	  * Index of the last shape picked in the shape-crop strip.
	  */
	 int cropIndex;
	 Matrix m = new Matrix();

	GestureOverlayView glView;
	drawCircle drawcircle;
	ArrayList<GestureStroke> stroke;

	// flip
	 ImageView ivExtraSupport1;
	 
	 ImageView btnFreeColor;
	 ImageView btnRemoveColor;
	public final float length = 0;
	 public final float[] points = null;
	/**
	 * Start and end scale factors of the flip preview animation; after each flip the pair for that
	 * axis is swapped, so the next flip animates back from where the last one stopped.
	 */
	float pY1 = 1, pY2 = -1, pX1 = 1, pX2 = -1, temp,xTemp;
	/**
	 * isFlip is true while the flip preview frame (flExtraSupport1) is shown instead of the
	 * rotation preview frame.
	 */
	boolean isFlip = false,flag=false;
	boolean isRotate = false;
	 /**
	  * Set when the orientation tool opens so the first flip resets the preview state; cleared by
	  * any rotate or flip.
	  */
	 boolean isFirst = false;
	 /**
	  * isFocus and isShapeCrop decide which tool onTouch drives; isFocus takes precedence when
	  * both are set.
	  */
	 boolean isFocus = false;
	 boolean isShapeCrop=false;
	
	
		/**
		 * The steps run in order: views must exist before listeners and headers are set, and
		 * FOLDER_NAME must be filled before createFolders reads it.
		 */
		@Override
   protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_image_editor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// don't let screen go to sleep
		// initialize UI
		findById();
		txtHeader.setText("PhotoEditor");
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		FOLDER_NAME = "" + getResources().getString(R.string.app_name);
		// Uses the external storage root when it is mounted, otherwise the app's private files
		// dir, so the temp file has a location either way.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		}
		else
		{
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		// Asks the media scanner to index the temp file as a JPEG; no completion callback is
		// wanted.
		MediaScannerConnection.scanFile(ImageEditorActivity.this, new String[] { mFileTemp.getAbsolutePath() },
				new String[] { "image/jpeg" }, null);
		mGalleryFolder = createFolders();
		// The picture is decoded before the tool strip is built, and fitFrame is queued during
		// loadImage.
		loadImage();
		initHsThumbList();
	}

	/**
	 * Looks up every view once and attaches the click, item, seek-bar and touch listeners; the
	 * fields set here are read by all the tool code below.
	 */
	private void findById()
	{
		ivImgPhoto = (ImageView) findViewById(R.id.ivImgPhoto);
		flImgEditor = (FrameLayout) findViewById(R.id.flIImgEditor);
		ivExtraSupport = (ImageView) findViewById(R.id.ivExtraSupport);
		flExtraSupport = (FrameLayout) findViewById(R.id.flExtraSupport);
		ivExtraSupport1 = (ImageView) findViewById(R.id.ivExtraSupport1);
		flExtraSupport1 = (FrameLayout) findViewById(R.id.flExtraSupport1);

		txtHeader = (TextView) findViewById(R.id.txtedHeader);
		btnApply = (ImageView) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(onclickSave);

		hsThumbList = (LinearLayout) findViewById(R.id.hsThumbImage);
		llThumb = (LinearLayout) findViewById(R.id.llhorizonList);

		hsThumbResult = (LinearLayout) findViewById(R.id.hsThumbResult);
		llThumbResult = (LinearLayout) findViewById(R.id.llhorizonresut);
        
     

		// blemish
		llBlemish = (LinearLayout) findViewById(R.id.llBlemish);
		

		llblurStrokeList = (LinearLayout) findViewById(R.id.llblurStrokeList);
		glView = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		// Gesture strokes on the overlay go to onGesturePerformed, which acts only while the
		// blemish tool is open.
		glView.addOnGesturePerformedListener(this);

		// rotate layout
		llRotate = (LinearLayout) findViewById(R.id.llRotate);
		btnLeftRotate = (ImageView) findViewById(R.id.btnRotateLeft);
		btnRightRotate = (ImageView) findViewById(R.id.btnRotateRight);
		btnHorizantalFlip = (ImageView) findViewById(R.id.btnFlipHorizantal);
		btnVerticalFlip = (ImageView) findViewById(R.id.btnFlipVertical);

		btnLeftRotate.setOnClickListener(this);
		btnRightRotate.setOnClickListener(this);
		btnHorizantalFlip.setOnClickListener(this);
		btnVerticalFlip.setOnClickListener(this);

		// text layout
		llText = (LinearLayout) findViewById(R.id.llText);
		edText = (EditText) findViewById(R.id.edText);
		btnAddText = (Button) findViewById(R.id.btnAddText);
		btnAddText.setOnClickListener(onclickbtnaddText);
		btnEditText = (Button) findViewById(R.id.btnEditText);
		btnEditText.setOnClickListener(onclickbtnEditText);
		btnDeleteText = (Button) findViewById(R.id.btnDeleteText);
		btnDeleteText.setOnClickListener(onclickbtnDeleteText);
		btnDoneText = (ImageView) findViewById(R.id.btnTextDone);
		btnDoneText.setOnClickListener(onclickbtnDoneText);
		btnFontText = (Button) findViewById(R.id.btnFontText);
		btnFontText.setOnClickListener(onclickbtnFontText);
		btnColorText = (Button) findViewById(R.id.btnColoText);
		btnColorText.setOnClickListener(onclickbtnColor);
		rlForText = (LinearLayout) findViewById(R.id.rlForText);
		llForFont = (LinearLayout) findViewById(R.id.llForFont);
		flTextWork = (FrameLayout) findViewById(R.id.flTextWork);
		lvFont = (ListView) findViewById(R.id.lvTextFont);
		// A font row's position is passed straight on as the typeface index, then the font and
		// text panels close.
		lvFont.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				pictureView.setTextTypeface(position);
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.GONE);
			}
		});
		
		btnMinimize=(Button)findViewById(R.id.btnMinimize);
		btnMinimize.setOnClickListener(onclickbtnMinimizeText);

		
		// focus
		llFocus = (LinearLayout) findViewById(R.id.llFocus);
		btnBlurRect = (ImageView)findViewById(R.id.btnBlurRect);
		btnBlurCir = (ImageView)findViewById(R.id.btnBlurCircle);
		ivmat= (ImageView) findViewById(R.id.imageView);
		flmat= (FrameLayout) findViewById(R.id.flmatContenor);
		flmat.setOnTouchListener(this);
	
		// Rectangle focus blur: replaces any earlier drawCircle overlay, shows the blurred picture
		// that drawcircle returns, then places the handle image ivmat and tells the overlay where
		// its rectangle is.
		btnBlurRect.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				Display display = getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth(); 
				int height = display.getHeight(); 
				// The old overlay is removed first so only one drawCircle sits in flImgEditor and
				// lands in frame snapshots.
				if(drawcircle!=null)
				{
				  flImgEditor.removeView(drawcircle);
				}
				drawcircle = new drawCircle(getApplicationContext(),width,height,true);
				Utils.tempbitmap=drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				RectF drawableRect = new RectF(0,0,50,50);
		        RectF viewRect = new RectF(0,0,100,100);
		        flImgEditor.addView(drawcircle);
			    FocusTouch.iview=ivmat;
		        FocusTouch.drawcircle=drawcircle;
		        // Mapping the 50x50 rect onto the 100x100 rect with CENTER gives a scale of 2 and
		        // no shift; the translate then moves the handle down, e.g. on a 1920 px tall
		        // display with an effect_bg_size of 60 px, to 960 - 120 - 100 = 740.
		        FocusTouch.matrix.setRectToRect(drawableRect,viewRect,Matrix.ScaleToFit.CENTER);
		        FocusTouch.matrix.postTranslate(0,(height / 2 )-(getResources().getDimension(R.dimen.effect_bg_size) *2)-100);
		        ivmat.setImageMatrix(FocusTouch.matrix);
		        float[] f = new float[9];
		        // Reads the shift and scale back out of the matrix so the overlay's rectangle
		        // starts at the handle's top-left and spans the handle view's size times the
		        // scale.
		        FocusTouch.matrix.getValues(f);
		        float dx = f[Matrix.MTRANS_X];
		        float dy = f[Matrix.MTRANS_Y];
		        float scaleX = f[Matrix.MSCALE_X];
		        float scaleY = f[Matrix.MSCALE_Y];
		        float rectWidth = scaleX * ivmat.getWidth();
		        float rectHeight = scaleY * ivmat.getHeight();
		        drawcircle.setRect((int)dx, (int)dy, (int)rectWidth, (int)rectHeight);
				FocusTouch.animFadeOut();
				isFocus=true;
			}
		});
		
		
		// Circle variant of the focus blur; it differs from the rectangle one only in the overlay
		// flag and a sideways shift of width / 2 - 200, e.g. 340 px on a 1080 px wide display.
		btnBlurCir.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				Display display = getWindowManager().getDefaultDisplay(); 
				int width = display.getWidth(); 
				int height = display.getHeight(); 
			if(drawcircle!=null)
				{
				  flImgEditor.removeView(drawcircle);
				}
			   drawcircle = new drawCircle(getApplicationContext(),width,height,false);
				Utils.tempbitmap=drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				flImgEditor.addView(drawcircle);
				FocusTouch.iview=ivmat;
				FocusTouch.drawcircle=drawcircle;
				RectF drawableRect = new RectF(0,0,50,50);
				RectF viewRect = new RectF(0,0,100,100);
				FocusTouch.matrix.setRectToRect(drawableRect,viewRect,Matrix.ScaleToFit.CENTER);
				FocusTouch.matrix.postTranslate((width / 2)-viewRect.width()*2,(height / 2 )- (getResources().getDimension(R.dimen.effect_bg_size)*2)-100);
				ivmat.setImageMatrix(FocusTouch.matrix);
				float[] f = new float[9];
				FocusTouch.matrix.getValues(f);
				float dx = f[Matrix.MTRANS_X];
				float dy = f[Matrix.MTRANS_Y];
				float scaleX = f[Matrix.MSCALE_X];
				float scaleY = f[Matrix.MSCALE_Y];
				float rectWidth = scaleX * ivmat.getWidth();
				float rectHeight = scaleY * ivmat.getHeight();
		        drawcircle.setRect((int)dx, (int)dy, (int)rectWidth, (int)rectHeight);
				FocusTouch.animFadeOut();
				isFocus=true;
			
			}
		});
		// Contrast layout
		llContrast = (LinearLayout) findViewById(R.id.llContrast);
		sbContrast = (SeekBar) findViewById(R.id.sbContrast);
		// The one seek bar serves brightness, contrast, saturation, warmth and sharpness;
		// onStopTrackingTouch reads backPage to pick which of them to apply.
		sbContrast.setOnSeekBarChangeListener(this);

		// crop layout
		llCrop = (LinearLayout) findViewById(R.id.llCrop);
		llCropAspectRatio = (LinearLayout) findViewById(R.id.llCropAspectRatio);
		croppedView = (CropImageView) findViewById(R.id.CropImageView);

		// draw view layout
		llDraw = (LinearLayout) findViewById(R.id.llDraw);
		llDrawView = (LinearLayout) findViewById(R.id.llDrawView);
		llDrawStroke = (LinearLayout) findViewById(R.id.llDrawStroke);
		llDrawColor = (LinearLayout) findViewById(R.id.llDrawColor);

		// splash
		llSplash = (LinearLayout) findViewById(R.id.llSplash);
		btnFreeColor=(ImageView)findViewById(R.id.btnfreeColor);
		btnRemoveColor=(ImageView)findViewById(R.id.btnRemoveColor);
		
		// Both splash mode buttons act on the splashEffect built when the splash tool opened.
		btnFreeColor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				splashEffect.setMode(true);
			}
		});
		
		btnRemoveColor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				splashEffect.setMode(false);
			}
		});
		
		//crop
		llShapeCrop = (LinearLayout) findViewById(R.id.llShapeCrop);
		llShapeList = (LinearLayout) findViewById(R.id.llShapeList);
		flMatrix= (FrameLayout) findViewById(R.id.flmatrixContenor);
		ivMatrix= (ImageView) findViewById(R.id.ivMatrix);
		// Touches on the shape-crop image go to onTouch as well, like those on flmat.
		ivMatrix.setOnTouchListener(this);
	}

	/**
	 * BitmapFactory.decodeFile returns null when the temp file is missing or cannot be decoded;
	 * fitFrame then leaves the layout unchanged.
	 */
	private void loadImage()
	{
		mImageUri = Uri.parse(mFileTemp.getAbsolutePath());
		bitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
		ivImgPhoto.setImageBitmap(null);
		ivImgPhoto.setImageBitmap(bitmap);
		fitFrame();
	}

	/**
	 * Sizes the gesture overlay, and flImgEditor inside it, to the picture fitted into the space
	 * it has, aspect kept and centred, so frame snapshots hold the picture only. Runs once that
	 * space is laid out.
	 */
	private void fitFrame()
	{
		// The overlay's parent is the space to fit into; posting to it delays the sizing until
		// that view has been measured, since its width and height read 0 before layout.
		final View space = (View) glView.getParent();
		space.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (bitmap == null)
					return;
				// The smaller of the two ratios keeps the whole picture visible, e.g. space
				// 1080x1500 and picture 3000x4000 give ratios 0.36 and 0.375, so 0.36, a 1080x1440
				// frame, OpX 0 and OpY 30.
				float scale = Math.min(space.getWidth() / (float) bitmap.getWidth(), space.getHeight() / (float) bitmap.getHeight());
				imageWidth = Math.round(bitmap.getWidth() * scale);
				imageHeight = Math.round(bitmap.getHeight() * scale);
				OpX = (space.getWidth() - imageWidth) / 2;
				OpY = (space.getHeight() - imageHeight) / 2;
				// The params type means the parent is expected to be a FrameLayout; only the left
				// and top margins are needed to centre the frame.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
				lp.setMargins(OpX, OpY, 0, 0);
				glView.setLayoutParams(lp);
			}
		});
	}

	/**
	 * Picks the base folder by API level: the external root before Froyo, otherwise the public
	 * Pictures dir. It returns the app subfolder if that folder exists or can be made, and the
	 * external storage root in every other case.
	 */
	private File createFolders()
	{
		File baseDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			baseDir = Environment.getExternalStorageDirectory();
		}
		else
		{
			baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		if (baseDir == null) return Environment.getExternalStorageDirectory();
		File aviaryFolder = new File(baseDir, FOLDER_NAME);
		if (aviaryFolder.exists()) return aviaryFolder;
		if (aviaryFolder.mkdirs()) return aviaryFolder;
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Adds one tool thumbnail per entry of Utils.mThumbResId; the i given to each becomes backPage
	 * when it is tapped.
	 */
	private void initHsThumbList()
	{
		HsBoundRuntime hsBoundRunTime = new HsBoundRuntime(this);
		int len = Utils.mThumbResId.length;
		for (int i = 0; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime.HSinitThumbList(i, ivThumb);
			llThumb.addView(ll);
		}
	}

	/**
	 * Builds the aspect-ratio buttons into llArr; the index of a tapped button is passed to
	 * RotationAdjust.cropView.
	 */
	private void initHsCropList()
	{
		HsBoundRuntime hsBoundRunTime1 = new HsBoundRuntime(this);
		int len = Utils.cropArr.length;
		for (int i = 0; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime1.HSCropList(i, llArr);
			llCropAspectRatio.addView(ll);
		}
	}

	/**
	 * Starts at 1, so the first mStrokeSizer entry gets no button and the list has one entry fewer
	 * than the array; onClick turns list index i into a width of (i + 1) * 20.
	 */
	private void initBlurStroke()
	{
		HsBoundRuntime hsBoundRunTime1 = new HsBoundRuntime(this);
		int len = Utils.mStrokeSizer.length;
		for (int i = 1; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime1.HSBlurStroke(i, llBlurStroke);
			llblurStrokeList.addView(ll);
		}
	}
	
	/**
	 * Puts the red-eye sizes into the same container as the blur sizes, llblurStrokeList, but
	 * records them in llRedeyeStroke so onClick handles them separately.
	 */
	private void initRedEyeStroke()
	{
		HsBoundRuntime hsBoundRunTime1 = new HsBoundRuntime(this);
		int len = Utils.mStrokeSizerRedEye.length;
		for (int i = 1; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime1.HSBlurStroke(i, llRedeyeStroke);
			llblurStrokeList.addView(ll);
		}
	}

	/**
	 * Unlike the blur strip, this one includes every mStrokeSizer entry, from index 0.
	 */
	private void initDrawStroke()
	{
		HsBoundRuntime hsBoundRunTime2 = new HsBoundRuntime(this);
		int len = Utils.mStrokeSizer.length;
		for (int i = 0; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime2.HSDrawStroke(i, llStroke);
			llDrawStroke.addView(ll);
		}
	}

	private void initDrawColor()
	{
		HsBoundRuntime hsBoundRunTime2 = new HsBoundRuntime(this);
		int len = Utils.mDrawColor.length;
		for (int i = 0; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime2.HSDrawColor(i, llColor);
			llDrawColor.addView(ll);
		}
	}
	
	private void initShapeCrop()
	{
		HsBoundRuntime hsBoundRunTime2 = new HsBoundRuntime(this);
		int len = Utils.mCropShapeResId.length;
		for (int i = 0; i < len; i++)
		{
			LinearLayout ll = hsBoundRunTime2.HSShapeCropList(i, ivShapeCrop);
			llShapeList.addView(ll);
		}
	}

	/**
	 * Back leaves the open tool without committing anything, or, when no tool is open, leaves the
	 * screen with RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed()
	{
		performActivityChange();
	}

	/**
	 * Closes the open tool in three steps. It first hides that tool's panel by backPage, then
	 * commits Utils.tempbitmap into bitmap when isapply is set or restores bitmap when it is not,
	 * and finally returns backPage to 99.
	 */
	public void performActivityChange()
	{
		btnApply.setImageResource(R.drawable.done_btn_selector);
		txtHeader.setText("PhotoEditor");
		// Strips built when a tool opens are cleared here as well, so the next opening of that
		// tool rebuilds them from empty.
		switch (backPage)
		{
			case 0:// effect
				hsThumbList.setVisibility(View.VISIBLE);
				hsThumbResult.setVisibility(View.GONE);

				ivThumbEffect.clear();
				llThumbResult.removeAllViews();
				llFocus.setVisibility(View.GONE);
				break;
			case 1:// crop
				hsThumbList.setVisibility(View.VISIBLE);
				llCrop.setVisibility(View.GONE);
				croppedView.setVisibility(View.GONE);
				llArr.clear();
				llCropAspectRatio.removeAllViews();
				break;
			case 2:// orientation
			     
				hsThumbList.setVisibility(View.VISIBLE);
				llRotate.setVisibility(View.GONE);
			    ivImgPhoto.setVisibility(View.VISIBLE);
				break;
			case 3: // Brightness
				hsThumbList.setVisibility(View.VISIBLE);
				llContrast.setVisibility(View.GONE);
				break;
			case 4:// Contrast
				hsThumbList.setVisibility(View.VISIBLE);
				llContrast.setVisibility(View.GONE);
				break;
			case 5:// Saturation
				hsThumbList.setVisibility(View.VISIBLE);
				llContrast.setVisibility(View.GONE);
				sbContrast.setMax(100);
				break;
			case 6:// Warmth
				hsThumbList.setVisibility(View.VISIBLE);
				llContrast.setVisibility(View.GONE);
				break;
			case 7:// Sharpness
				hsThumbList.setVisibility(View.VISIBLE);
				llContrast.setVisibility(View.GONE);
				break;
			case 8:// draw
				hsThumbList.setVisibility(View.VISIBLE);
				llDraw.setVisibility(View.GONE);
				llDrawStroke.removeAllViews();
				llDrawColor.removeAllViews();
				llColor.clear();
				llStroke.clear();
				
			case 9:// blemish
				hsThumbList.setVisibility(View.VISIBLE);
				llBlemish.setVisibility(View.GONE);
				llBlurStroke.clear();
				llblurStrokeList.removeAllViews();
				break;
			case 10:// Text
				hsThumbList.setVisibility(View.VISIBLE);
				llText.setVisibility(View.GONE);
			case 11://Red Eye
				hsThumbList.setVisibility(View.VISIBLE);
				llBlemish.setVisibility(View.GONE);
				llRedeyeStroke.clear();
				llblurStrokeList.removeAllViews();
				break;
			case 12:// Splash
				hsThumbList.setVisibility(View.VISIBLE);
				llSplash.setVisibility(View.GONE);

				break;
			case 13://Focus
				hsThumbList.setVisibility(View.VISIBLE);
				llFocus.setVisibility(View.GONE);
				flmat.setVisibility(View.GONE);
				isFocus=false;
				
				break;
			case 14://CropShape
				 hsThumbList.setVisibility(View.VISIBLE);
				 llShapeCrop.setVisibility(View.GONE);
				 flmat.setVisibility(View.GONE);
				 ivmat.setVisibility(View.GONE);
				 llShapeList.removeAllViews();
				 isShapeCrop=false;
					break;
			// Reached only from Back, because the Apply handler deals with 99 itself before it
			// would call this method.
			case 99:// back
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}

		if (isapply)
		{
			// Zero-angle and unit-scale animations with fill-after reset the two preview views, so
			// rotation and flip transforms from this session do not remain on them.
			if (isRotate)// rotate layout
			{
				ivImgPhoto.setImageBitmap(null);
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				RotateAnimation mRotateAnimation = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(300);
				mRotateAnimation.setFillAfter(true);
				mRotateAnimation.setFillEnabled(true);
				ivExtraSupport.startAnimation(mRotateAnimation);

				ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 1, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim);

			}
			if (backPage == 1)// crop
			{
				// The cropper supplies the committed picture directly, with no frame snapshot.
				Utils.tempbitmap = croppedView.getCroppedImage();
			}
			
			// Draw, blemish, red eye and splash draw in a view inside the frame, so their result
			// is a snapshot of flImgEditor taken while that view is still attached; it is removed
			// only afterwards.
			if (backPage == 8 || backPage == 9 || backPage == 12 || backPage == 11)
			{
				Utils.tempbitmap = getFrameBitmap();
				llDrawView.setVisibility(View.GONE);
				if(drawView!=null)
				{
				drawView.destroyDrawingCache();
				llDrawView.removeAllViews();
				}
			}
			else if (backPage == 10)// Text
			{
				if(pictureView!=null)
				{
					// Lets the text view redraw its content for the snapshot before the frame is
					// captured.
					pictureView.refreshViewForDraw();
				}
				Utils.tempbitmap = getFrameBitmap();
				if(pictureView!=null)
				{
					pictureView.destroyDrawingCache();
				 llDrawView.removeAllViews();
				}
				llDrawView.setVisibility(View.GONE);

			}
			else if(backPage == 13 && drawcircle != null)
			{
				drawcircle.sethideRect(true);
				Utils.tempbitmap =  getFrameBitmap();
			     flImgEditor.removeView(drawcircle);
			     
			}else if (backPage == 14)// cropShape
			{
				// The shape overlay's shift and scale are read from the matrix that onTouch
				// updates while dragging and pinching, and are used as the cut position and size
				// on the picture as ivImgPhoto draws it.
				float[] f = new float[9];
				matrix.getValues(f);
				float dx = f[Matrix.MTRANS_X];
				float dy = f[Matrix.MTRANS_Y];
				float scaleX = f[Matrix.MSCALE_X];
				float scaleY= f[Matrix.MSCALE_Y];
				ivImgPhoto.setDrawingCacheEnabled(true);
				Bitmap bitmap = ivImgPhoto.getDrawingCache();
				Utils.tempbitmap = getCroppedBitmapWithBorder(bitmap,dx,dy,scaleX,scaleY);
				// A shape past the picture's edges cuts nothing, so the picture stays as it was.
				if (Utils.tempbitmap == null)
					Utils.tempbitmap = this.bitmap;
			}

			
			
			// The tool's result becomes the picture, so later tools and saveImage work from it.
			ivImgPhoto.setImageBitmap(Utils.tempbitmap);
			bitmap = Utils.tempbitmap;
			// Orientation, crop and shape crop can give the picture another shape.
			fitFrame();
			isapply = false;
		}
		else
		{
			// Discard branch: shows bitmap again and resets the shared buffers, so no state from
			// the closed tool carries into the next one.
			if (isRotate)// rotate layout
			{
				
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				RotateAnimation mRotateAnimation = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(300);
				mRotateAnimation.setFillAfter(true);
				mRotateAnimation.setFillEnabled(true);
				ivExtraSupport.startAnimation(mRotateAnimation);
				
				ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 1, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim);
				

				flExtraSupport.setVisibility(View.GONE);
			}
				

			ivImgPhoto.setImageBitmap(bitmap);
			Utils.tempbitmap = bitmap;
			Utils.bmp = null;
			Utils.mPointBuffer.clear();
			Utils.PointBuffer.clear();
			
			
			if (backPage == 8 || backPage == 9 || backPage == 12 || backPage == 11)
			{
				llDrawView.setVisibility(View.GONE);
				if(drawView!=null)
				{
				drawView.destroyDrawingCache();
				llDrawView.removeAllViews();
				}
			}
			else if (backPage == 10)
			{
				
				llDrawView.setVisibility(View.GONE);
				if(pictureView!=null)
				{
				pictureView.destroyDrawingCache();
			    llDrawView.removeAllViews();
				}
			}
			
			else if(backPage == 13)
			{
				flImgEditor.removeView(drawcircle);
			}
		}
		
		backPage = 99;
	}

	/**
	 * Handles every tap in order: tool thumbnails first, then effect thumbnails, then the option
	 * strips, and last the rotate and flip buttons by id.
	 */
	@Override
	public void onClick(View v)
	{
		// Any click switches the Apply button to its apply image; performActivityChange sets the
		// done image back when the tool closes.
		btnApply.setImageResource(R.drawable.apply_btn_selector);
		for (int i = 0; i < ivThumb.size(); i++)
		{
			if (v == ivThumb.get(i))
			{
				// The thumbnail's position is the tool number used in every switch on backPage.
				backPage = i;
				switch (backPage)
				{
					case 0: // effect
					{
						txtHeader.setText("Effect");
						hsThumbList.setVisibility(View.GONE);
						hsThumbResult.setVisibility(View.VISIBLE);
						// extractThumbnail centre-crops the picture to 100x100, so the effect
						// previews are computed on a small image; addThumbHs starts the thumbnail
						// chain.
						Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
						photoThumb = new PhotoThumb(getApplicationContext(), bmp);
						new addThumbHs().execute();
					}
						break;
					case 1: // crop
					{
						txtHeader.setText("Crop");
						hsThumbList.setVisibility(View.GONE);
						llCrop.setVisibility(View.VISIBLE);
						 
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						int height = displaymetrics.heightPixels;
												
						// Two things happen here: the picture scaled to the screen's pixel size is
						// stored in Utils.tempbitmap, and bitmap itself is replaced by a snapshot
						// of the frame, so the cropper gets exactly what is on screen.
						Utils.tempbitmap= Bitmap.createScaledBitmap(bitmap, width, height, true);
						bitmap=getFrameBitmap();
					    
						croppedView.setImageBitmap(bitmap);
						croppedView.setVisibility(View.VISIBLE);

						if (llArr.size() > 0)
						{
							llArr.clear();
							llCropAspectRatio.removeAllViews();
						}

						initHsCropList();
					}
						break;
					case 2:// orientation
					{
						txtHeader.setText("Orientation");

						hsThumbList.setVisibility(View.GONE);
						llRotate.setVisibility(View.VISIBLE);
					    
						// The rotation preview shows the picture in ivExtraSupport while
						// ivImgPhoto is hidden; angles and flip scales start from 0/90 and
						// identity, and Utils.tempbitmap starts as the unchanged picture.
						isRotate = true;
						rotationAdjust = new RotationAdjust(this);
						ivImgPhoto.setVisibility(View.GONE);
						flExtraSupport.setVisibility(View.VISIBLE);
						isFirst = true;
						Utils.tempbitmap=bitmap;
						r_l = AnimationUtils.loadAnimation(this, R.anim.r_left);
						p_starting = 0;
						p_current = 90;
						pY1 = 1;
						pY2 = -1;
					    pX1 = 1;
					    pX2 = -1;
						ivExtraSupport.setImageBitmap(bitmap);
					    Utils.tempbitmap=bitmap;
					}
						break;
					case 3://brightness
					{
						txtHeader.setText("Brightness");
						// Brightness, contrast, warmth and sharpness open with the seek bar at 50,
						// the midpoint of a 100 range; each opening builds a fresh LightenEffect
						// from the current picture state.
						sbContrast.setProgress(50);
						hsThumbList.setVisibility(View.GONE);
						llContrast.setVisibility(View.VISIBLE);
                     
						Utils.tempbitmap = bitmap;	
						lightenEffect = new LightenEffect(this);
						

					}
						break;
					case 4:// contrast
					{
						txtHeader.setText("Contrast");
						sbContrast.setProgress(50);
						hsThumbList.setVisibility(View.GONE);
						llContrast.setVisibility(View.VISIBLE);
						Utils.tempbitmap = bitmap;	
						lightenEffect = new LightenEffect(this);
					}
						break;
					case 5:// Saturation
					{
						txtHeader.setText("Saturation");
						hsThumbList.setVisibility(View.GONE);
						llContrast.setVisibility(View.VISIBLE);
						Utils.tempbitmap = bitmap;
						
					    // Saturation uses a 0 to 512 range with 256 as the start, so
					    // setLightenonSeekBar's progress / 256 gives factor 1.0 there; closing the
					    // tool sets the maximum back to 100.
					    sbContrast.setMax(512);
					    sbContrast.setProgress(256);
						lightenEffect = new LightenEffect(this);
					}
						break;
					case 6:// Warmth
					{
						txtHeader.setText("Warmth");
						hsThumbList.setVisibility(View.GONE);
						llContrast.setVisibility(View.VISIBLE);
						Utils.tempbitmap = bitmap;
						sbContrast.setProgress(50);
						lightenEffect = new LightenEffect(this);

					}
						break;
					case 7:// Sharpness
					{
						txtHeader.setText("Sharpness");
						sbContrast.setProgress(50);
						hsThumbList.setVisibility(View.GONE);
						llContrast.setVisibility(View.VISIBLE);
						Utils.tempbitmap = bitmap;
						lightenEffect = new LightenEffect(this);
					}
						break;
					case 8:// draw
					{
						txtHeader.setText("Draw");
						hsThumbList.setVisibility(View.GONE);
						llDraw.setVisibility(View.VISIBLE);
						llDrawView.setVisibility(View.VISIBLE);
						// The stroke and colour strips are emptied before being rebuilt, so
						// reopening Draw does not add a second set of buttons.
						if (llStroke.size() > 0)
						{
							llStroke.clear();
							llDrawStroke.removeAllViews();
						}
						if (llColor.size() > 0)
						{
							llColor.clear();
							llDrawColor.removeAllViews();
						}
						initDrawStroke();
						initDrawColor();
						Utils.tempbitmap = bitmap;
						if(drawView!=null)
						{
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
						}
						// A new DrawingView replaces any earlier one in llDrawView, and its
						// drawing cache is turned on before it is added.
						drawView = new DrawingView(this, 0);
						drawView.setDrawingCacheEnabled(true);
					    llDrawView.addView(drawView);
						
					}
						break;
					case 9:// Blemish
					{
						txtHeader.setText("Blemish");
						hsThumbList.setVisibility(View.GONE);
						llBlemish.setVisibility(View.VISIBLE);
						llDrawView.setVisibility(View.VISIBLE);
						// Blemish starts from a frame snapshot, and the default blur width of 20
						// equals what the first blur-size button sets ((0 + 1) * 20).
						Utils.tempbitmap = getFrameBitmap();
						blemishEffect=new BlemishEffect(getApplicationContext());
						initBlurStroke();
						Utils.BLUR_STORKE_WIDTH=20;
						blemish=new Blemish(getApplicationContext(),ivImgPhoto);
					     if(drawView!=null)
							{
							 llDrawView.removeAllViews();
							drawView.destroyDrawingCache();
							}
						drawView = new DrawingView(this, 3);
						drawView.setDrawingCacheEnabled(true);
						  llDrawView.addView(drawView);
					}
						break;
					case 10: // TExt
					{
						txtHeader.setText("Edit Text");
						hsThumbList.setVisibility(View.GONE);
						llText.setVisibility(View.VISIBLE);
						llDrawView.setVisibility(View.VISIBLE);
						
						Utils.tempbitmap = bitmap;
						if(pictureView!=null)
							{
							llDrawView.removeAllViews();
							pictureView.destroyDrawingCache();
							}
						pictureView = new DrawText(this);
						pictureView.setDrawingCacheEnabled(true);
						llDrawView.addView(pictureView);
						
					}
						break;
					case 11: // RedEye
					{
						txtHeader.setText("Red Eye");
						hsThumbList.setVisibility(View.GONE);
						llDrawView.setVisibility(View.VISIBLE);
						llBlemish.setVisibility(View.VISIBLE);
						// The red-eye sizes are appended to llblurStrokeList, the container the
						// blemish tool also uses.
						initRedEyeStroke();
						Utils.tempbitmap = getFrameBitmap();
					    redeyeEffect=new RedEyeEffect(getApplicationContext(),ivImgPhoto);
				
						if(drawView!=null)
						{
						 llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
						}
					drawView = new DrawingView(this,2);
					drawView.setDrawingCacheEnabled(true);
					 llDrawView.addView(drawView);
						
					}
						break;
					case 12: // splash
					{
						txtHeader.setText("Splash");
						hsThumbList.setVisibility(View.GONE);
						llSplash.setVisibility(View.VISIBLE);
						llDrawView.setVisibility(View.VISIBLE);
						Utils.tempbitmap = getFrameBitmap();
						splashEffect = new SplashEffect(getApplicationContext(), ivImgPhoto);
					   
						if(drawView!=null)
						{
						 llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
						}
					drawView = new DrawingView(this,1);
					drawView.setDrawingCacheEnabled(true);
					 llDrawView.addView(drawView);
					}
						break;
					case 13: {
						txtHeader.setText("Focus");
						hsThumbList.setVisibility(View.GONE);
						llFocus.setVisibility(View.VISIBLE);
						flmat.setVisibility(View.VISIBLE);
						// Utils.bmp holds the frame as it is now, before any blur overlay is
						// added.
						Utils.bmp= getFrameBitmap();
						FocusTouch.matrix.reset();
						// Apply before a blur is picked keeps the picture.
						Utils.tempbitmap = bitmap;
					}
						break;
					case 14: {// shape crop
						txtHeader.setText("Shape Crop");
						hsThumbList.setVisibility(View.GONE);
						llShapeCrop.setVisibility(View.VISIBLE);
						flmat.setVisibility(View.VISIBLE);
						// The shape strip is emptied before it is rebuilt, so reopening the tool
						// gives a single set of shapes.
						if (ivShapeCrop.size() > 0)
						{
							ivShapeCrop.clear();
							if (llShapeList.getChildCount() > 0)
							    llShapeList.removeAllViews();
						}
						initShapeCrop();
						isShapeCrop=true;
						
					}
					break;
						
					default:
						break;
				}
				// A tool thumbnail tap is fully handled here; the option loops below do not run
				// for it.
				return;
			}
		}

		for (int i = 0; i < ivThumbEffect.size(); i++)
		{
			if (v == ivThumbEffect.get(i))
			{
				ivImgPhoto.setImageBitmap(null);
				// CENTER_CROP fills the view with the effect result, cropping whichever side
				// overflows.
				ivImgPhoto.setScaleType(ScaleType.CENTER_CROP);
				// Until loadEffectBitmap has run, photoThumb holds the 100x100 thumbnail, so the
				// effect is taken from the picture itself. After that photoThumb holds the picture.
				Bitmap thBm = (ivThumbEffect.size() < PhotoThumb.EFFECTS.length ? new PhotoThumb(getApplicationContext(), bitmap) : photoThumb).ApplyEfffectToImg(i);
				ivImgPhoto.setImageBitmap(thBm);
				Utils.tempbitmap = thBm;
				return;
			}
		}
		
		// Unlike the tool and effect loops, this loop and the ones after it do not return, so each
		// tap runs through every strip and every entry that is not the tapped one is set to the
		// deselected look.
		for (int i = 0; i < llBlurStroke.size(); i++)
		{
			if (v == llBlurStroke.get(i))
			{
				llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
				// List index i means a blur width of (i + 1) * 20, e.g. the third button gives 60
				// and the blemish tool's first gives 20.
				Utils.BLUR_STORKE_WIDTH=((i+1)*20);
				drawView.setStroke(((i+1)*20));
			}
			else
			{
				llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		for (int i = 0; i < llArr.size(); i++)
		{
			if (v == llArr.get(i))
			{
				RotationAdjust.cropView(i, croppedView);
				llArr.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else
			{
				llArr.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		for (int i = 0; i < llStroke.size(); i++)
		{
			if (v == llStroke.get(i))
			{
				// The draw strip passes the index itself to the drawing view, not a width in
				// pixels.
				drawView.setStroke(i);
				llStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else
			{
				llStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}

		for (int i = 0; i < llColor.size(); i++)
		{
			if (v == llColor.get(i))
			{
				drawView.setPaintColor(i);
				llColor.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else
			{
				llColor.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		for (int i = 0; i < llRedeyeStroke.size(); i++)
		{
			if (v == llRedeyeStroke.get(i))
			{
				llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
				// The red-eye index picks a width from Utils.mstrokeWidth for
				// Utils.DEFAULT_GESTURE_STROKE_WIDTH and also goes to the drawing view as a stroke
				// index.
				Utils.DEFAULT_GESTURE_STROKE_WIDTH = Utils.mstrokeWidth[i];
				drawView.setStroke(i);
			}
			else
			{
				llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		for (int i = 0; i < ivShapeCrop.size(); i++)
		{
			if (v == ivShapeCrop.get(i))
			{
				ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_selection);
				shapeCropOverlay(i);
			}
			else
			{
				ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		int id = v.getId();
		// Rotating left while the flip preview is shown first switches back to the rotation
		// preview with the current result and resets the angles to 0 and 90.
		if (id == R.id.btnRotateLeft)
		{
				isFirst = false;
				if(isFlip==true)
				{
					flExtraSupport.setVisibility(View.VISIBLE);
					flExtraSupport1.setVisibility(View.GONE);
				    ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				    ivExtraSupport1.setImageBitmap(null);
					isFlip=false;
					p_starting = 0;
					p_current = 90;
				}
				// Both angles drop by 90 and the animation runs from the old end to the new end:
				// from a fresh start, 0 to -90, then -90 to -180 on the next tap.
				p_starting -= 90;
				p_current -= 90;
				RotateAnimation mRotateAnimation = new RotateAnimation(p_current, p_starting,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(300);
				mRotateAnimation.setFillAfter(true);
				mRotateAnimation.setFillEnabled(true);
				ivExtraSupport.startAnimation(mRotateAnimation);
				// Left rotation asks RotationAdjust.RotateBitmap for direction 2 and right
				// rotation for 1; the result replaces the working bitmap.
				Utils.tempbitmap = RotationAdjust.RotateBitmap(2);
		}
		else if (id == R.id.btnRotateRight)
		{
				isFirst = false;
				if(isFlip==true)
				{
					flExtraSupport.setVisibility(View.VISIBLE);
					flExtraSupport1.setVisibility(View.GONE);
				    ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				    ivExtraSupport1.setImageBitmap(null);
					isFlip=false;
					p_starting = 0;
					p_current = 90;
				}
				// Animates from p_starting to p_current, then moves both on by 90: from 0/90 the
				// first tap turns 0 to 90 and leaves 90/180, so the next turns 90 to 180.
				RotateAnimation mRotateAnimation1 = new RotateAnimation(p_starting, p_current,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation1.setDuration(300);
				mRotateAnimation1.setFillAfter(true);
				p_starting += 90;
				p_current = p_starting + 90;
				mRotateAnimation1.setFillEnabled(true);
				ivExtraSupport.startAnimation(mRotateAnimation1);
				Utils.tempbitmap = RotationAdjust.RotateBitmap(1);
		}
		else if (id == R.id.btnFlipHorizantal)
		{
				// The first flip after opening the tool or after a rotation switches to the flip
				// preview, loads the current result into it and resets all scale ends to 1 and -1.
				if(isFlip==false||isFirst==true)
				{
					flExtraSupport1.setVisibility(View.VISIBLE);
					flExtraSupport.setVisibility(View.GONE);
				    ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				    ivExtraSupport.setImageBitmap(null);
					isFirst=false;
					isFlip=true;
					pY1 = 1;
					pY2 = -1;
					pX1 = 1;
					pX2 = -1;
				}
				// Horizontal flip animates x from pX1 to pX2 and keeps y at pY1 to -pY2, i.e. y
				// unchanged; e.g. first time x goes 1 to -1 and y stays 1, and the swap below
				// makes the next one go -1 to 1.
				ScaleAnimation anim = new ScaleAnimation(pX1, pX2, pY1, -pY2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim);
				flExtraSupport1.setSaveEnabled(true);
				xTemp = pX2;
				pX2 = pX1;
				pX1 = xTemp;
			   
				Utils.tempbitmap = rotationAdjust.flipImage(2);
		}
		else if (id == R.id.btnFlipVertical)
		{
				if(isFlip==false||isFirst==true)
				{
					flExtraSupport1.setVisibility(View.VISIBLE);
					flExtraSupport.setVisibility(View.GONE);
				    ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				    ivExtraSupport.setImageBitmap(null);
					isFirst=false;
					isFlip=true;
					pY1 = 1;
					pY2 = -1;
					pX1 = 1;
					pX2 = -1;
				}
				// Vertical flip animates y from pY1 to pY2 while x goes from pX1 to -pX2, which
				// equals pX1, so an earlier horizontal flip stays visible, e.g. x stays at -1.
				ScaleAnimation anim1 = new ScaleAnimation(pX1, -pX2, pY1, pY2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				anim1.setDuration(500);
				anim1.setFillAfter(true);
				anim1.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim1);
				flExtraSupport1.setSaveEnabled(true);
				temp = pY2;
				pY2 = pY1;
				pY1 = temp;
				Utils.tempbitmap = rotationAdjust.flipImage(1);
		}
	}

	/**
	 * Started from addThumbHs; it launches the first thumbnail task, which then chains the rest.
	 */
	private void initEffectThumbList()
	{
		new addThumbToHs().execute();
	}

	/**
	 * Applies effect i to photoThumb; addThumbToHs calls it off the UI thread with counter as i.
	 */
	public Bitmap addViewToHS(int i)
	{
		return photoThumb.ApplyEfffectToImg(i);
	}

	/**
	 * Captures flImgEditor with all its overlays through the drawing cache and builds a bitmap
	 * from it before the cache is destroyed. postInvalidate only queues a redraw, so the capture
	 * shows the frame as it was last drawn, at the frame's own size.
	 */
	public static Bitmap getFrameBitmap()
	{
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();
		return bmp;
	}
	
	/**
	 * Same capture as getFrameBitmap, but the result goes into Utils.bmp instead of being
	 * returned.
	 */
	public  void  getFrameBitmapRedeye()
	{
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Utils.bmp= Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();
	}


	/**
	 * Same capture, taken from the rotation preview frame flExtraSupport.
	 */
	public Bitmap getRelBitmap()
	{
		flExtraSupport.postInvalidate();
		flExtraSupport.setDrawingCacheEnabled(true);
		flExtraSupport.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(flExtraSupport.getDrawingCache());
		flExtraSupport.destroyDrawingCache();
		return bmp;
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Set again, since onStop clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		
		if (backPage != 9) return; // only the blemish tool blurs along gestures
		// Each stroke starts from a new frame snapshot copied into a mutable ARGB_8888 bitmap, and
		// the blurred patches are drawn onto that copy.
		RectF GesRect = new RectF();
		for (GestureStroke gestureStroke : gesture.getStrokes()) {
            Utils.tempbitmap=getFrameBitmap();
			Bitmap blemishBitmap = Bitmap.createBitmap(Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas blemishCanvas = new Canvas(blemishBitmap);
			blemishCanvas.drawBitmap(Utils.tempbitmap, 0, 0, null);
			
			// points holds x and y interleaved, so the index moves on by two per point, e.g. {10,
			// 20, 12, 22} is the points (10,20) and (12,22).
			float[] points = gestureStroke.points;
			for (int i = 0; i < points.length;) {
				float x = points[i++];
				float y = points[i++];
				// A 2x2 rectangle at each point marks the area blurred there; a two-space TextView
				// is also added to the frame at that spot.
				GesRect.set(x, y, x + 2, y + 2);
				TextView txt = new TextView(getApplicationContext());
				 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					        FrameLayout.LayoutParams.WRAP_CONTENT,
					        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
				 lp.setMargins((int) GesRect.left, (int) GesRect.top, 0, 0);
				 txt.setText("  ");
				 
				 flImgEditor.addView(txt,lp);
					Bitmap bmpData = blemishEffect.fastblur(GesRect, 2);
					blemishCanvas.drawBitmap(bmpData, GesRect.left, GesRect.top, null);
					
				}
		        // The blurred copy is shown once the whole stroke is done, and a new BlemishEffect
		        // is created for the next stroke.
		        ivImgPhoto.setImageBitmap(blemishBitmap);
				blemishEffect=new BlemishEffect(getApplicationContext());
				
			}
	}

	/**
	 * Writes bitmap as a JPEG into the gallery folder. Returns false when nothing was saved.
	 */
	private boolean saveImage()
	{
		File photo = null;
		// When the folder is missing, photo stays null, the path lookup in the try block throws,
		// and the catch returns false.
		if ((mGalleryFolder != null) && mGalleryFolder.exists())
		{
			// Names the file with a prefix and the current time in milliseconds.
			photo = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");
		}

		try
		{
			// This file URI is what the Apply handler sends back in the "muri" extra.
			mImageUri = Uri.parse("file://" + photo.getPath());
			FileOutputStream fos = new FileOutputStream(photo);
			// JPEG at quality 70. compress answers false when the write fails, e.g. on full storage.
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			if (!written)
				return false;
			// Registers the saved file with the media scanner as a JPEG; the temp file is removed
			// only after the write succeeded.
			MediaScannerConnection.scanFile(ImageEditorActivity.this, new String[] { photo.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);

			if (mFileTemp.exists())
				mFileTemp.delete();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Index of the next effect thumbnail to build; it is shared by the chained addThumbToHs tasks
	 * and set back to 0 when the chain ends.
	 */
	int counter = 0;

	/**
	 * Its background step only starts the thumbnail chain; the other two steps do nothing.
	 */
	private class addThumbHs extends AsyncTask<Void, Void, Bitmap>
	{

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{

			initEffectThumbList();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{

		}
	}

	/**
	 * Runs once after the last effect thumbnail; all of its work is in onPreExecute.
	 */
	private class loadEffectBitmap extends AsyncTask<Void, Void, Bitmap>
	{

		@Override
		protected void onPreExecute()
		{
			// Once all thumbnails exist, photoThumb is rebuilt, on the UI thread, from the picture
			// itself, so taps apply effects to the full-size image.
			photoThumb = new PhotoThumb(getApplicationContext(), bitmap);
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{

		}
	}

	// builds the effect thumbnails one at a time, chaining a new task for each
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// Renders the thumbnail for effect number counter off the UI thread.
			return addViewToHS(counter);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// Builds the thumbnail view on the UI thread: a padded, centred LinearLayout holding a
			// square ImageView of hse_image_size.
			LinearLayout llItem = new LinearLayout(getApplicationContext());
			llItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			llItem.setGravity(Gravity.CENTER);
			int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
			int paddingLeft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
			llItem.setPadding(paddingLeft, padding, paddingLeft, padding);

			ImageView ivItem = new ImageView(getApplicationContext());
			int size = (int) getResources().getDimension(R.dimen.hse_image_size);
			ivItem.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			ivItem.setScaleType(ScaleType.FIT_XY);
			ivItem.setImageBitmap(result);
			ivItem.setBackgroundResource(R.drawable.image_thumb_round);
			llItem.addView(ivItem);
			// Items are added in effect order, so an item's position in ivThumbEffect is its
			// effect index, which onClick relies on.
			ivThumbEffect.add(ivItem);
			ivItem.setOnClickListener(ImageEditorActivity.this);
			llThumbResult.addView(llItem);

			// Either starts the task for the next effect or, after the last one, resets counter
			// and runs loadEffectBitmap; e.g. with three effects, tasks run for 0, 1 and 2 and
			// loadEffectBitmap follows the third.
			counter++;
			if (counter < PhotoThumb.EFFECTS.length)
			{
				new addThumbToHs().execute();
			}
			else
			{
				counter = 0;
				new loadEffectBitmap().execute();
			}
		}
	}

	/**
	 * With no tool open the Apply button saves and returns RESULT_OK with the file URI; with a
	 * tool open it commits that tool's result through performActivityChange and the screen stays
	 * open.
	 */
	OnClickListener onclickSave = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (backPage == 99)
			{
				// A failed save shows a message and keeps the screen open instead of returning a
				// result.
				if (!saveImage())
				{
					Toast.makeText(ImageEditorActivity.this, "Could not save the picture", Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent();
				i.putExtra("muri", mImageUri.toString());
				setResult(RESULT_OK, i);
				finish();
				return;
			}
			isapply = true;
			performActivityChange();
		}

	};

	/**
	 * These views are looked up in findById before any listener can use them.
	 */
	ImageView btnBlurRect;
	ImageView btnBlurCir;
	LinearLayout llFocus;
	LinearLayout rlForText;
	LinearLayout llForFont;
	ListView lvFont;
	FrameLayout flTextWork;
	EditText edText;
	LinearLayout llBlemish;
	ImageView ivMatrix;
	LinearLayout llblurStrokeList;
	LinearLayout llDrawView;
	LinearLayout llDrawColor;
	LinearLayout llDrawStroke;
	LinearLayout llShapeCrop;
	LinearLayout llShapeList;
	

	
	
	
	/**
	 * Opens a colour picker that starts at blue; OK sets the text colour on the current text view,
	 * and Cancel changes nothing.
	 */
	OnClickListener onclickbtnColor = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			
			flTextWork.setVisibility(View.GONE);
			final AmbilWarnaDialog dialog = new AmbilWarnaDialog(ImageEditorActivity.this, Color.BLUE,
					new OnAmbilWarnaListener()
					{

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color)
						{
							pictureView.setTextColor(color);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog)
						{
						}
					});
			dialog.show();

		}
	};

	/**
	 * Opens the text entry panel at middle_fortext_height along the bottom, and marks that Done
	 * should add a new text item.
	 */
	OnClickListener onclickbtnaddText = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			flTextWork.setVisibility(View.VISIBLE);
			int height =(int)getResources().getDimension(R.dimen.middle_fortext_height);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
			
		
			rlForText.setVisibility(View.VISIBLE);
			llForFont.setVisibility(View.GONE);
			isAddText = true;
		}
	};
	/**
	 * Tells the Done handler whether to add a new text item (true) or change the current one
	 * (false).
	 */
	Boolean isAddText = false;

	/**
	 * Opens the same panel for editing, filled with the current text and with the cursor placed at
	 * its end.
	 */
	OnClickListener onclickbtnEditText = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			isAddText = false;

			flTextWork.setVisibility(View.VISIBLE);
			int height =(int)getResources().getDimension(R.dimen.middle_fortext_height);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
			
		
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.VISIBLE);
			edText.setText(pictureView.edval);
			edText.setSelection(edText.getText().length());
		}
	};

	OnClickListener onclickbtnDoneText = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);

			// When adding, a new item is created first and then given the typed text; when
			// editing, the text of the current item is replaced.
			if (isAddText)
			{
				pictureView.addText();
				pictureView.setTypeText("" + edText.getText());

			}
			else
			{
				pictureView.setTypeText("" + edText.getText());

			}
			// The field is cleared and the soft keyboard hidden so the next add starts empty.
			edText.setText("");

			((InputMethodManager) ImageEditorActivity.this
					.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edText.getWindowToken(), 0);
		}
	};

	OnClickListener onclickbtnDeleteText = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			pictureView.removeText();
		}
	};

	/**
	 * Shows the font list in a taller panel and gives it a new adapter on each opening.
	 */
	OnClickListener onclickbtnFontText = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			flTextWork.setVisibility(View.VISIBLE);
			int height =(int)getResources().getDimension(R.dimen.middle_fortextfont_height);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
			
	           
			llForFont.setVisibility(View.VISIBLE);
			rlForText.setVisibility(View.GONE);
			fontlistAdapter flistap = new fontlistAdapter(ImageEditorActivity.this);
			lvFont.setAdapter(flistap);
		}
	};
	
	OnClickListener onclickbtnMinimizeText= new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
		}
	};

	

	/**
	 * Runs the seek-bar adjustment for one progress value: a progress dialog shows while
	 * setLightenonSeekBar computes Utils.tempbitmap off the UI thread, and the result is displayed
	 * afterwards.
	 */
	private class dolightenBg extends AsyncTask<Void, Void, Bitmap>
	{
		
		int progress;
		ProgressDialog pd=null;

		public dolightenBg(int progress)
		{
			this.progress=progress;
		}

		@Override
		protected void onPreExecute()
		{
			pd=new ProgressDialog(ImageEditorActivity.this);
			pd.setMessage("Processing...");
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			setLightenonSeekBar(progress);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// For warmth, the middle band of the bar is treated as no change.
			if(backPage==6)
			{
				// For 45 to 55 setLightenonSeekBar applies no toning, so the original bitmap is shown
				// and held as the result.
				if(progress>=45&&progress<=55)
				{
					ivImgPhoto.setImageBitmap(bitmap);
					Utils.tempbitmap = bitmap;
				}
				else
				{
					ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				}
			}
			else
			{
			
			    ivImgPhoto.setImageBitmap(Utils.tempbitmap);
			}
			pd.dismiss();
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

		
		// Gives a short vibration for every progress step without repeating (-1); the image work
		// waits until the thumb is released.
		vib.vibrate(pattern, -1);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

		// Applies the adjustment once, for the value where the bar was released.
		new dolightenBg(seekBar.getProgress()).execute();
	
	}

	

	/**
	 * Picks the adjustment by backPage and stores its result in Utils.tempbitmap; any backPage
	 * other than 3 to 7 leaves it as it was.
	 */
	public void setLightenonSeekBar(int progress)
	{

		switch (backPage)
		{
		

			case 3:// Brightness
				Utils.tempbitmap = lightenEffect.doBrightness(progress);
				break;

			case 4:// Contrast
				Utils.tempbitmap = lightenEffect.adjustedContrast(progress);
				
				break;

			case 5:// Saturation
				// Maps progress to a saturation factor, e.g. 384 / 256 = 1.5 and 128 / 256 = 0.5.
				Utils.tempbitmap = lightenEffect.setSaturation(progress/256.0f);
				
				break;

			case 6:// warm		
			// Below 45 the middle arguments come from integer division, e.g. progress 20 gives (3,
			// 10, 2, 1.0); above 55 the last one does, e.g. 80 gives (3, 1.0, 1.0, 20); from 45 to
			// 55 nothing is computed.
			if(progress<45)
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, progress/2, progress/8, 1.0);
			else if(progress>55)
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, 1.0, 1.0, progress/4);
				break;

			case 7:// Sharpness
				Utils.tempbitmap = lightenEffect.sharpenImage(progress);
				break;

			default:
				break;
		}

	}
	
	/**
	 * Shared touch handler for flmat and ivMatrix: focus mode first, then shape crop; in either
	 * mode the event is consumed, and otherwise it is left to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (isFocus)
		{
			ivmat.setVisibility(View.VISIBLE);
			// Masking the action lets a second finger's down and up events reach the pointer
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN: 
					FocusTouch.touchstart(v,event);
					break;
				case MotionEvent.ACTION_UP:
                    FocusTouch.touchup(v, event);
					break;
				case MotionEvent.ACTION_MOVE:
					FocusTouch.touchmove(v, event);
					break;
				case MotionEvent.ACTION_POINTER_DOWN: 
					FocusTouch.pointerDown(v, event);
					break;
				case MotionEvent.ACTION_POINTER_UP: 
                    FocusTouch.pointerup(v, event);
					break;	
				      }

			// The handle's new position is applied to ivmat after every event.
			ivmat.setImageMatrix(FocusTouch.matrix);
			return true;
		}
		
		if (isShapeCrop )
		{
			ivmat.setVisibility(View.VISIBLE);
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			
			case MotionEvent.ACTION_DOWN:
				// A gesture starts from a copy of the matrix, so each move recomputes from that
				// copy instead of adding up small steps.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				lastEvent = null;
				
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches to zoom and records the starting finger distance and
				// midpoint that scaling is measured against.
				oldDist = spacing(event);
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				mode = NONE;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// Drag moves the overlay by the total offset since the finger went down, e.g.
					// from (100,200) to (130,180) is a shift of (30,-20).
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				else if (mode == ZOOM && event.getPointerCount() == 2){
					float newDist = spacing(event);
					matrix.set(savedMatrix);
					// Scales by the ratio of the finger distances about the midpoint, e.g. 150 /
					// 100 gives 1.5; distances of 10 px or less only reset to the saved matrix.
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			}

			ivmat.setImageMatrix(matrix);
			return true;
		}	
		
		return false;
	}
	
   
    /**
     * Distance between the first two pointers, e.g. (0,0) and (30,40) are 50 apart; the event must
     * hold two pointers.
     */
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
   /**
    * Writes the point halfway between the first two pointers into point.
    */
   private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
    
   // Touch modes for the shape crop overlay.
   static final int NONE = 5;
   static final int DRAG = 6;
   static final int ZOOM = 7;

	// We can be in one of these 3 states.
	int mode = DRAG;
	
	// Remember some things for zooming.
	PointF start = new PointF();
	PointF mid = new PointF();
	private float oldDist = 1f;
	float[] lastEvent = null;
	
	/**
	 * Position and scale of the shape overlay; onTouch updates it and the shape-crop commit reads
	 * it for the cut. savedMatrix holds its value from the start of the current gesture.
	 */
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	 
	   // Shows the selected shape mask over the image.
	   private void shapeCropOverlay(int cropIndex ) {
	      Bitmap shapeMaskBitmap = BitmapFactory.decodeResource(getResources(), Utils.mCropShapeResId[cropIndex]);
          ivmat.setImageBitmap(shapeMaskBitmap);
          
		  // Remembers which shape was chosen last.
		  this.cropIndex=cropIndex;
	   }
	   
	   
	   /**
	    * Draws a scaled shape at dx,dy, keeps source pixels only where the shape is opaque, adds a
	    * tinted border and cuts out that area. Returns null if the cut, the 5 extra pixels
	    * included, lies past the source bitmap's edges or dx or dy is negative.
	    */
	   public Bitmap getCroppedBitmapWithBorder(Bitmap sourceBitmap,float dx,float dy,float scaleX,float scaleY) {
		    Bitmap dest = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Config.ARGB_8888);
		    Canvas canvas = new Canvas(dest);
		    // An offscreen layer with alpha lets the SRC_IN draw below combine with the shape
		    // alone, starting from fully transparent pixels.
		    canvas.saveLayer(0f, 0f, sourceBitmap.getWidth(), sourceBitmap.getHeight(),null,Canvas.MATRIX_SAVE_FLAG |Canvas.CLIP_SAVE_FLAG |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		    Paint paint = new Paint();
		    Rect src = new Rect(0, 0, sourceBitmap.getWidth(),sourceBitmap.getHeight());
		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    
		    paint.setColor(0xff424242);
		    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shape_heart);
		    int bitmapWidth =  bitmap.getWidth();
		    int bitmapHeight =  bitmap.getHeight();
		    // The shape is scaled by the overlay's factors, e.g. a 200x180 shape at 1.5 becomes
		    // 300x270, and is drawn at the overlay's offset.
		    Bitmap b = Bitmap.createScaledBitmap(bitmap, (int)(bitmapWidth*scaleX), (int)(bitmapHeight*scaleY),false);
			canvas.drawBitmap(b, dx, dy, paint);
		    // SRC_IN keeps each source pixel only where the shape is already drawn, using the
		    // shape's alpha, so everything outside the shape stays transparent.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(sourceBitmap, src, src, paint);   
		    paint.setXfermode(null);
			int width = dest.getWidth();
			int height = dest.getHeight();
		    // E.g. on a 1080 px wide picture, dx 800 with a 300 px shape gives 800 + 300 + 5 =
		    // 1105, which is past the edge, so nothing is cut.
		    if(((int)(bitmapWidth*scaleX)+5+dx)>width||((int)(bitmapHeight*scaleY)+5+dy)>height||dx<0||dy<0) {
		    	return null;
		    }
		    
		    
		    Bitmap border = BitmapFactory.decodeResource(getResources(), R.drawable.border_heart);
		    Paint borderpaint = new Paint();
		    // The SRC_IN colour filter paints the border image blue while keeping its own alpha.
		    borderpaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
		    Bitmap b1 = Bitmap.createScaledBitmap(border, (int)(bitmapWidth*scaleX), (int)(bitmapHeight*scaleY),false);
		    canvas.drawBitmap(b1, dx, dy, borderpaint);
		    canvas.restore();
		    // Returns just the shape's area plus 5 px in each dimension, measured from the
		    // overlay's offset.
		    return Bitmap.createBitmap(dest,(int)dx,(int)dy,(int)(bitmapWidth*scaleX)+5,(int)(bitmapHeight*scaleY)+5);
		}

		/**
		 * Lets the screen sleep again while the editor is not visible; onResume sets the flag
		 * back.
		 */
		@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	
	}

	/**
	 * Clears the keep-screen-on flag once more as the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	}
	

	}
