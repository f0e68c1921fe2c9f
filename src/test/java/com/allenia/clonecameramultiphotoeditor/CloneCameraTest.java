/*
 * Robolectric tests that drive the clone-camera screens the way a user does and check the files
 * and intents they produce. The main screen's two-shot camera round opens the clone editor. A drag
 * in the editor paints one photo over another and saves a PNG. Each gallery lists its files and
 * acts on them from a menu, and thumbnail sampling is checked directly. Every test shares the BASE
 * folder, which storage() empties first, and AsyncTasks run inline so that idle() on the main
 * looper delivers their results.
 */
package com.allenia.clonecameramultiphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.allenia.clonecameracutpastphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloneCameraTest {
    /**
     * Tests join this both as new File(BASE, name) and as BASE + name and treat the two results as
     * the same file.
     */
    static final String BASE = LIHTVOTN_GalleryPhoto.BASE;

    @Before
    public void storage() throws Exception {
        // BASE is fixed when its class loads, as on a device: the storage stays where it was then.
        ShadowEnvironment.setExternalStorageDirectory(new File(BASE).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read first for the whole run.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The folder is emptied rather than replaced, so each test's listings hold only the files
        // that test writes.
        File dir = new File(BASE);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        // doInBackground runs at once on the calling thread, so only the posted onPostExecute is
        // left for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs every task already queued on the paused main looper, such as dialog showing and
        // AsyncTask results; tests call it after any action whose effect arrives through the
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 100x100 picture of one colour at quality 100 and closes the stream itself, so
     * callers must hand over a fresh stream each time.
     */
    static void picture(OutputStream out, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(format, 100, out);
        out.close();
    }

    static File picture(String name, int color) throws Exception {
        File f = new File(BASE, name);
        // The format follows the name: a name ending in png gives PNG and anything else gives
        // JPEG, so 300.jpg below is a JPEG that the creations gallery must leave out.
        picture(new FileOutputStream(f), color, name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        return f;
    }

    /**
     * Plays the camera app for the capture intent started last: it checks the action, writes a red
     * JPEG through the EXTRA_OUTPUT uri, then returns the given result code. The returned File
     * takes the uri's last segment as the file's name inside BASE.
     */
    static File camera(Activity a, int result) throws Exception {
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(a.getContentResolver().openOutputStream(out), Color.RED, Bitmap.CompressFormat.JPEG);
        // The result carries no data Intent, so the activity has only the uri it passed out to
        // find the photo.
        shadowOf(a).receiveResult(cam, result, null);
        return new File(BASE, out.getLastPathSegment());
    }

    @Test
    public void twoCapturesOpenCloneEditingAndACancelledOneDoesNot() throws Exception {
        LIHTVOTN_MainActivity main = Robolectric.buildActivity(LIHTVOTN_MainActivity.class).setup().get();
        main.findViewById(R.id.btn_camera).performClick();
        camera(main, Activity.RESULT_OK);
        // One OK result followed by a cancel must end the round without opening the editor.
        camera(main, Activity.RESULT_CANCELED);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A fresh click starts a new round, and two OK results in a row open the clone editor with
        // both paths in capture order.
        main.findViewById(R.id.btn_camera).performClick();
        File one = camera(main, Activity.RESULT_OK), two = camera(main, Activity.RESULT_OK);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(LIHTVOTN_CloneEditing_For_twoPic.class.getName(), edit.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), edit.getStringArrayListExtra("paths"));
        // Each capture gets its own non-empty file, so the second shot did not overwrite the
        // first.
        assertTrue(one.length() > 0 && two.length() > 0 && !one.equals(two));
        main.findViewById(R.id.btn_creations).performClick();
        assertEquals(LIHTVOTN_GalleryPhoto.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_photos).performClick();
        assertEquals(LIHTVOTN_GalleryPhoto1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static void drag(ImageView v, int action, float x, float y) {
        // x and y are fractions of the laid-out view, so .3 on a view 320 px wide lands at 96 px.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.getWidth(), y * v.getHeight(), 0));
    }

    /**
     * xy holds (x, y) pairs. A pixel matches when its red, green and blue differences from c add
     * up to at most 60, which allows for JPEG drift: (250, 10, 5) against pure red differs by 5 +
     * 10 + 5 = 20 and passes.
     */
    static boolean is(int c, Bitmap b, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int p = b.getPixel(xy[i], xy[i + 1]);
            if (Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
                    + Math.abs(Color.blue(p) - Color.blue(c)) > 60) return false;
        }
        return true;
    }

    @Test
    public void paintsTheChosenPhotoAlongTheDragAndSavesThePng() throws Exception {
        File red = picture("1.jpg", Color.RED), blue = picture("2.jpg", Color.BLUE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LIHTVOTN_CloneEditing_For_twoPic.class)
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(red.getPath(), blue.getPath())));
        LIHTVOTN_CloneEditing_For_twoPic edit = Robolectric.buildActivity(LIHTVOTN_CloneEditing_For_twoPic.class, i).setup().get();
        idle();
        ((GridView) edit.findViewById(R.id.grid_photos)).getChildAt(1).findViewById(R.id.iview).performClick();
        ImageView clone = edit.findViewById(R.id.img_clone);
        // The drag runs along the middle row from 30% to 70% of the clone view's width.
        drag(clone, MotionEvent.ACTION_DOWN, .3f, .5f);
        drag(clone, MotionEvent.ACTION_MOVE, .7f, .5f);
        drag(clone, MotionEvent.ACTION_UP, .7f, .5f);
        edit.findViewById(R.id.btn_save).performClick();
        // Saving moves on to the creations gallery.
        assertEquals(LIHTVOTN_GalleryPhoto.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // png[0] relies on the save writing the only PNG in BASE, since the folder was emptied and
        // both inputs are JPEGs.
        File[] png = new File(BASE).listFiles((d, n) -> n.endsWith(".png"));
        Bitmap out = BitmapFactory.decodeFile(png[0].getPath());
        // Points on the middle row between x 32 and 68 lie under the drag and show the chosen blue
        // photo.
        assertTrue(is(Color.BLUE, out, 32, 50, 50, 50, 68, 52));
        // Points 30 px above or below the drag, or beyond its ends, keep the base photo's red.
        assertTrue(is(Color.RED, out, 50, 80, 10, 50, 90, 50, 50, 20));
    }

    static List<Object> items(GridView grid) {
        List<Object> l = new ArrayList<>();
        // These galleries' adapter items are path strings, which the tests compare with BASE +
        // name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add(grid.getAdapter().getItem(i));
        return l;
    }

    /** Taps a cell and picks a menu item; answers the Intent it started, if any. */
    static Intent menu(Activity a, GridView grid, int cell, int item) {
        grid.getChildAt(cell).findViewById(R.id.ivGphoto).performClick();
        // The tap shows its dialog through the looper, so the looper must be idled before the
        // latest dialog is read. The second idle lets the chosen item's action run.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        // getNextStartedActivity removes the Intent it returns, so each call sees only what this
        // tap started, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static Uri file(String name) {
        // Joined by concatenation, the same form that the listing assertions use.
        return Uri.fromFile(new File(BASE + name));
    }

    @Test
    public void creationsGalleryListsPngsNewestFirstAndItsMenuActs() throws Exception {
        // 200.png is written after 100.png and also has the larger name, so newest-first puts it
        // first either way.
        picture("100.png", Color.RED);
        picture("200.png", Color.BLUE);
        picture("300.jpg", Color.RED);
        LIHTVOTN_GalleryPhoto g = Robolectric.buildActivity(LIHTVOTN_GalleryPhoto.class).setup().get();
        idle();
        GridView grid = g.findViewById(R.id.grvFiles);
        assertEquals(Arrays.asList(BASE + "200.png", BASE + "100.png"), items(grid));
        // Item 0 is set-as: its ACTION_ATTACH_DATA Intent comes wrapped in EXTRA_INTENT, the way a
        // chooser carries its target.
        Intent set = menu(g, grid, 1, 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("image/png", set.getType());
        assertEquals(file("100.png"), set.getData());
        // Item 2, view, is started directly, with no wrapper.
        Intent view = menu(g, grid, 1, 2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file("100.png"), view.getData());
        Intent share = menu(g, grid, 0, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(file("200.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Item 1 starts nothing; its confirm dialog's positive button deletes the file and drops
        // it from the grid.
        assertNull(menu(g, grid, 0, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(BASE + "200.png").exists());
        assertEquals(Arrays.asList(BASE + "100.png"), items(grid));
    }

    @Test
    public void photosGalleryListsEveryFileAndItsMenuAndBackWork() throws Exception {
        picture("1.jpg", Color.RED);
        picture("2.png", Color.BLUE);
        LIHTVOTN_GalleryPhoto1 g = Robolectric.buildActivity(LIHTVOTN_GalleryPhoto1.class).setup().get();
        idle();
        GridView grid = g.findViewById(R.id.grvFiles);
        HashSet<Object> shared = new HashSet<>();
        // In this gallery share is item 2, since its menu has three items. Both cells are shared
        // to find out which file each one holds without assuming the listing order.
        for (int cell = 0; cell < 2; cell++) {
            Intent share = menu(g, grid, cell, 2).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            shared.add(share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(new HashSet<>(Arrays.asList(file("1.jpg"), file("2.png"))), shared);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // The type is image/png whichever file cell 0 holds, so this menu does not take the type
        // from the file.
        Intent set = menu(g, grid, 0, 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("image/png", set.getType());
        assertNull(menu(g, grid, 0, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The deleted file is found through the set-as data uri, because cell 0's file is not
        // known beforehand.
        assertFalse(new File(set.getData().getPath()).exists());
        assertEquals(1, grid.getAdapter().getCount());
        g.findViewById(R.id.btn_back).performClick();
        assertEquals(LIHTVOTN_MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // Back also finishes the gallery after starting the main screen.
        assertTrue(g.isFinishing());
    }

    @Test
    public void thumbnailsSampleByTheShorterSideAndMissingFoldersListNothing() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        // A null context and an empty list are enough here, since only calculateInSampleSize is
        // called.
        LIHTVOTN_HSViewImageAdapter thumbs = new LIHTVOTN_HSViewImageAdapter(null, new ArrayList<String>());
        // For 4000x3000 down to 50x50, 60 means the shorter side decides: 3000 / 50 = 60, not 4000
        // / 50 = 80 and not a power of two.
        assertEquals(60, thumbs.calculateInSampleSize(o, 50, 50));
        o.outWidth = o.outHeight = 50;
        // A picture already the requested size samples at 1, never 0.
        assertEquals(1, thumbs.calculateInSampleSize(o, 50, 50));

        // delete succeeds only on an empty folder, which storage() left, so both galleries below
        // find no folder at all.
        new File(BASE).delete();
        LIHTVOTN_GalleryPhoto1 photos = Robolectric.buildActivity(LIHTVOTN_GalleryPhoto1.class).setup().get();
        // The photos gallery has its empty list without idling, while the creations gallery needs
        // idle() first.
        assertEquals(0, ((GridView) photos.findViewById(R.id.grvFiles)).getAdapter().getCount());
        LIHTVOTN_GalleryPhoto creations = Robolectric.buildActivity(LIHTVOTN_GalleryPhoto.class).setup().get();
        idle();
        assertEquals(0, ((GridView) creations.findViewById(R.id.grvFiles)).getAdapter().getCount());
    }
}
