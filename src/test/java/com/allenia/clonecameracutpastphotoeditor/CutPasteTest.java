/*
 * Robolectric tests of the cut-and-paste flow: taking or picking a picture, cutting an outline,
 * moving, turning and saving the pasted piece, and viewing or deleting saved creations. setUp
 * gives each test fresh storage, a media store provider, inline AsyncTasks and cleared static cut
 * state. The helpers write two-colour JPEGs, add media rows, send touches through the window and
 * idle the main looper, so every assertion sees the work already done.
 */
package com.allenia.clonecameracutpastphotoeditor;

import static android.provider.MediaStore.Images.Media.DATA;
import static android.provider.MediaStore.Images.Media.DATE_TAKEN;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;
import com.allenia.stubs.MediaStoreProvider;
import com.view.singleFingerView.LIHTVOTN_SingleFingerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CutPasteTest {
    /**
     * The application, its content resolver and the external storage root, all read afresh in
     * setUp for each test.
     */
    private Context app;
    private ContentResolver store;
    private File ext;

    @Before
    public void setUp() throws Exception {
        // Storage must read as mounted before any screen writes to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read first for the whole run: each test has new storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers the provider class under the media store's authority, so queries, inserts and
        // openOutputStream on EXTERNAL_CONTENT_URI reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Each AsyncTask's background step runs inline on the calling thread; the tests idle the
        // main looper to let the results land.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics are shared between screens and are reset so that one test's outline or
        // piece does not reach the next.
        LIHTVOTN_CutPasteUtils.isPathSelected = false;
        LIHTVOTN_CutPasteUtils.bmp = null;
        app = RuntimeEnvironment.getApplication();
        store = app.getContentResolver();
        ext = Environment.getExternalStorageDirectory();
    }

    /**
     * The camera button asks for temp_111.jpg through the FileProvider. The test writes a 64x32
     * picture there, red on the left and blue on the right, tags it ROTATE_90 and returns
     * RESULT_OK. Turned 90 degrees right, the left half goes to the top, so the upright picture is
     * 32 wide, red at (16,16) and blue at (16,48).
     */
    @Test
    public void cameraPhotoIsTurnedUprightStoredAndCropped() throws Exception {
        LIHTVOTN_StartActivity start = Robolectric.buildActivity(LIHTVOTN_StartActivity.class).setup().get();
        start.findViewById(R.id.btn_cam).performClick();
        Intent capture = shadowOf(start).getNextStartedActivity();
        File photo = new File(ext, "temp_111.jpg");
        // The output Uri must equal the one FileProvider builds for that file under the package
        // name plus ".provider".
        assertEquals(FileProvider.getUriForFile(start, start.getPackageName() + ".provider", photo),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(photo, 64, 32, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, null);

        // A media row titled "Title" must exist, and its DATA column gives the stored file's path.
        Cursor c = store.query(EXTERNAL_CONTENT_URI, new String[]{DATA}, "title = ?", new String[]{"Title"}, null);
        assertTrue(c.moveToFirst());
        // Both the stored row and the file that free crop opens are upright.
        for (Bitmap b : new Bitmap[]{BitmapFactory.decodeFile(c.getString(0)),
                LIHTVOTN_CutPasteFreeCropActivity.load(start, Uri.fromFile(photo).toString())}) {
            assertEquals(32, b.getWidth());
            assertColor(Color.RED, b.getPixel(16, 16));
            assertColor(Color.BLUE, b.getPixel(16, 48));
        }
        assertCropOpened(start, Uri.fromFile(photo).toString());
    }

    /**
     * Three routes reach the crop screen: picking from the start screen, picking from a main
     * screen started as "gallery", and a shot from a main screen started as "camera". Each route
     * copies the picture to temp_photo.jpg. In the 64x32 copy, (48,16) lies in the blue right half
     * and (16,16) in the red left half.
     */
    @Test
    public void pickedOrTakenPictureIsCopiedAndCropped() throws Exception {
        // The picked picture gets a media row with DATE_TAKEN 1, and its content Uri is what the
        // picker returns.
        Uri picked = add(jpeg(new File(ext, "DCIM/pick.jpg"), 64, 32, Color.RED, Color.BLUE), 1);
        File copy = new File(ext, "temp_photo.jpg");
        LIHTVOTN_StartActivity start = Robolectric.buildActivity(LIHTVOTN_StartActivity.class).setup().get();
        start.findViewById(R.id.btn_gall).performClick();
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertCropOpened(start, picked.toString());
        assertColor(Color.BLUE, BitmapFactory.decodeFile(copy.getPath()).getPixel(48, 16));

        // The copy is deleted so the next route must write it anew; otherwise the check that
        // follows could pass on the first copy.
        copy.delete();
        Activity main = Robolectric.buildActivity(LIHTVOTN_CutPasteMainActivity.class,
                new Intent().putExtra("btn", "gallery")).setup().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertCropOpened(main, picked.toString());
        assertColor(Color.RED, BitmapFactory.decodeFile(copy.getPath()).getPixel(16, 16));

        main = Robolectric.buildActivity(LIHTVOTN_CutPasteMainActivity.class,
                new Intent().putExtra("btn", "camera")).setup().get();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The capture target is a content Uri, so the test writes through the resolver as a camera
        // app would. A blank 8x8 JPEG is enough, since only the copy's width is checked.
        try (OutputStream out = store.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertCropOpened(main, Uri.fromFile(copy).toString());
        assertEquals(8, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    /**
     * Pressing done before any outline shows the draw-first toast and opens nothing. A diamond is
     * then traced through four points 40 pixels from the view's centre and closed. The cut piece
     * is about 80 wide, the diamond's span, with transparent corners at (8,8) and (70,72), red
     * left of centre and blue right of it.
     */
    @Test
    public void outlineCutsThePartOntoTransparentGround() throws Exception {
        String uri = Uri.fromFile(jpeg(new File(ext, "p.jpg"), 64, 64, Color.RED, Color.BLUE)).toString();
        LIHTVOTN_CutPasteFreeCropActivity crop = Robolectric.buildActivity(LIHTVOTN_CutPasteFreeCropActivity.class,
                new Intent().putExtra("imgUri", uri)).setup().get();
        // Runs pending main-looper work so that loading has finished before the done button is
        // pressed.
        idle();
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(crop.getString(R.string.cutpaste_draw_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());

        View v = crop.cropView;
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x - 40, y);
        touch(v, MotionEvent.ACTION_MOVE, x, y - 40);
        touch(v, MotionEvent.ACTION_MOVE, x + 40, y);
        touch(v, MotionEvent.ACTION_MOVE, x, y + 40);
        touch(v, MotionEvent.ACTION_UP, x - 40, y);
        crop.findViewById(R.id.crop_done).performClick();
        // The next screen gets the same picture Uri, while the cut piece itself travels in the
        // static LIHTVOTN_CutPasteUtils.bmp.
        assertEquals(uri, shadowOf(crop).getNextStartedActivity().getStringExtra("imgUri"));
        Bitmap piece = LIHTVOTN_CutPasteUtils.bmp;
        assertEquals(80, piece.getWidth(), 1);
        assertEquals(0, Color.alpha(piece.getPixel(8, 8)));
        assertEquals(0, Color.alpha(piece.getPixel(70, 72)));
        assertColor(Color.RED, piece.getPixel(20, 40));
        assertColor(Color.BLUE, piece.getPixel(60, 40));
    }

    /**
     * An 80x80 green piece is placed over a blue picture, with its centre at (cx, cy). Dragging it
     * from (5,5) to (65,95) moves it 60 right and 90 down. Dragging the push handle by (-120, +40)
     * then makes it 160 wide, turns it 90 degrees and moves the delete button to the right.
     */
    @Test
    public void pieceMovesTurnsAndIsSavedWhereDropped() throws Exception {
        // An older creation with DATE_TAKEN 1, so the grid later lists two pictures with the new
        // save at position 0.
        add(jpeg(new File(ext, "CloneYourSelfCam/old.jpg"), 8, 8, Color.RED, Color.RED), 1);
        LIHTVOTN_CutPasteUtils.bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        LIHTVOTN_CutPasteUtils.bmp.eraseColor(Color.GREEN);
        String uri = Uri.fromFile(jpeg(new File(ext, "p.jpg"), 64, 64, Color.BLUE, Color.BLUE)).toString();
        Activity paste = Robolectric.buildActivity(LIHTVOTN_CutPasteTransparentViewEditorActivity.class,
                new Intent().putExtra("imgUri", uri)).setup().get();
        idle();
        View piece = paste.findViewById(R.id.iview);
        int cx = piece.getLeft() + 40, cy = piece.getTop() + 40;
        touch(piece, MotionEvent.ACTION_DOWN, 5, 5);
        touch(piece, MotionEvent.ACTION_MOVE, 65, 95);
        touch(piece, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(cx + 60 - 40, piece.getLeft());
        assertEquals(cy + 90 - 40, piece.getTop());

        View one = paste.findViewById(R.id.paste_piece);
        new LIHTVOTN_SingleFingerView(paste); // a second piece keeps its own buttons
        View push = one.findViewById(R.id.push_view), delete = one.findViewById(R.id.push_delete);
        int deleteLeft = delete.getLeft();
        touch(push, MotionEvent.ACTION_DOWN, 16, 16);
        touch(push, MotionEvent.ACTION_MOVE, 16 - 120, 16 + 40);
        touch(push, MotionEvent.ACTION_UP, 16, 16);
        assertEquals(160, piece.getWidth());
        assertEquals(90, piece.getRotation(), 1);
        assertTrue(delete.getLeft() > deleteLeft);

        // Save acts on ACTION_DOWN alone, and afterwards the push handle is no longer shown.
        touch(one.findViewById(R.id.push_save), MotionEvent.ACTION_DOWN, 2, 2);
        assertFalse(push.isShown());
        String saved = shadowOf(paste).getNextStartedActivity().getStringExtra("imgPath");
        Bitmap shot = BitmapFactory.decodeFile(saved);
        // The piece's centre is now at (cx+60, cy+90), and the piece spans 80 to each side. A
        // point 60 right and 60 up from the centre is inside it and green. The old centre is 90
        // above the new one, outside the piece, so it shows the blue picture.
        assertColor(Color.GREEN, shot.getPixel(cx + 60 + 60, cy + 90 - 60));
        assertColor(Color.BLUE, shot.getPixel(cx, cy));
        GridView grid = Robolectric.buildActivity(LIHTVOTN_CutPasteMainActivity.class).setup().get()
                .findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(saved, ((LIHTVOTN_CutPasteMainImageAdapter) grid.getAdapter()).getImagePath(0));

        View frame = paste.findViewById(R.id.paste_frame);
        touch(frame, MotionEvent.ACTION_DOWN, cx + 60, cy + 90);
        touch(frame, MotionEvent.ACTION_UP, cx + 60, cy + 90);
        // Delete acts on ACTION_DOWN alone and leaves the piece hidden.
        touch(delete, MotionEvent.ACTION_DOWN, 2, 2);
        assertFalse(paste.findViewById(R.id.paste_piece).isShown());
    }

    /**
     * A saved creation is listed in the grid that the creation button opens. Clicking it opens the
     * viewer with its path. Deleting there finishes the viewer and removes both the file and its
     * media row. After a pause and a resume the grid is empty, and back opens the start screen.
     */
    @Test
    public void creationOpensFromGridAndIsDeleted() throws Exception {
        File file = jpeg(new File(ext, "CloneYourSelfCam/c.jpg"), 8, 8, Color.RED, Color.RED);
        Uri row = add(file, 5);
        Activity start = Robolectric.buildActivity(LIHTVOTN_StartActivity.class).setup().get();
        start.findViewById(R.id.btn_creation).performClick();
        ActivityController<LIHTVOTN_CutPasteMainActivity> grid = Robolectric.buildActivity(
                LIHTVOTN_CutPasteMainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        GridView cells = grid.get().findViewById(R.id.gridView1);
        cells.getChildAt(0).performClick();
        Intent open = shadowOf(grid.get()).getNextStartedActivity();
        assertEquals(file.getPath(), open.getStringExtra("imgPath"));
        Activity view = Robolectric.buildActivity(LIHTVOTN_CutPasteImageViewActivity.class, open).setup().get();
        view.findViewById(R.id.view_delete).performClick();
        assertTrue(view.isFinishing());
        assertFalse(file.exists());
        // The row's id is the last path segment of its Uri, and no row with that id may remain.
        assertEquals(0, store.query(row, null, "_id = ?", new String[]{row.getLastPathSegment()}, null).getCount());

        // The adapter must be empty after the resume, so the grid rereads the store there.
        grid.pause().resume();
        assertEquals(0, cells.getAdapter().getCount());
        grid.get().findViewById(R.id.backbtn).performClick();
        assertEquals(LIHTVOTN_StartActivity.class.getName(),
                shadowOf(grid.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * For each entry screen, a file in a subfolder of the cache and a set isPathSelected flag must
     * both be gone after setup. The cache must end with no entries at all, which means the
     * subfolders go too.
     */
    @Test
    public void entryScreensEmptyTheCacheAndForgetTheOutline() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{LIHTVOTN_StartActivity.class, LIHTVOTN_CutPasteMainActivity.class}) {
            File junk = new File(app.getCacheDir(), "d/x.jpg");
            junk.getParentFile().mkdirs();
            junk.createNewFile();
            LIHTVOTN_CutPasteUtils.isPathSelected = true;
            Robolectric.buildActivity(screen).setup();
            assertEquals(0, app.getCacheDir().list().length);
            assertFalse(LIHTVOTN_CutPasteUtils.isPathSelected);
        }
    }

    /**
     * Without an orientation tag the very same bitmap is returned. With ROTATE_180 the picture is
     * turned half over, so blue, once on the right, is found at (8,16) in the left half.
     */
    @Test
    public void exifTurnsOnlyWhenItSaysSo() throws Exception {
        File photo = jpeg(new File(ext, "e.jpg"), 64, 32, Color.RED, Color.BLUE);
        Bitmap b = BitmapFactory.decodeFile(photo.getPath());
        assertSame(b, LIHTVOTN_AdjustBitmap.adjustImageOrientation(photo, b));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_180);
        exif.saveAttributes();
        assertColor(Color.BLUE, LIHTVOTN_AdjustBitmap.adjustImageOrientation(photo, b).getPixel(8, 16));
    }

    /**
     * A main screen started without a "btn" extra opens no picker, and a cancelled pick opens no
     * crop screen.
     */
    @Test
    public void nothingOpensWithoutAPickerOrAnAnswer() {
        Activity main = Robolectric.buildActivity(LIHTVOTN_CutPasteMainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        LIHTVOTN_StartActivity start = Robolectric.buildActivity(LIHTVOTN_StartActivity.class).setup().get();
        start.findViewById(R.id.btn_gall).performClick();
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
        // An action mode that ends closes the screen, with no popup to dismiss.
        start.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu u) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu u) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem i) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        }).finish();
        assertTrue(start.isFinishing());
    }

    /**
     * Inserts a media row holding the file's path and the given DATE_TAKEN, and returns the Uri
     * the provider gives it.
     */
    private Uri add(File file, long taken) {
        ContentValues v = new ContentValues();
        v.put(DATA, file.getPath());
        v.put(DATE_TAKEN, taken);
        return store.insert(EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Makes the parent folders, fills the picture with the right colour, then overpaints x below
     * w/2 with the left colour and saves it as a JPEG at quality 100. For 64 wide, columns 0 to 31
     * get the left colour and 32 to 63 the right.
     */
    private static File jpeg(File file, int w, int h, int left, int right) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(right);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(left);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Each call takes one started intent off the queue and checks that it opens the free-crop
     * screen with the given imgUri.
     */
    private static void assertCropOpened(Activity from, String imgUri) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(LIHTVOTN_CutPasteFreeCropActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(imgUri, i.getStringExtra("imgUri"));
    }

    /**
     * JPEG shifts colours a little, so each channel may differ by up to 59: a decoded (250, 3, 2)
     * passes for RED. On failure the message is the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** A touch at (x, y) in v, sent through the window as a finger's. */
    private static void touch(View v, int action, float x, float y) {
        // v's window position is added to x and y, and the event goes to the root view so normal
        // dispatch routes it. The looper is then idled so its effects land before the next step.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
        idle();
    }

    /**
     * Runs everything queued on the main looper, which holds posted work until it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
