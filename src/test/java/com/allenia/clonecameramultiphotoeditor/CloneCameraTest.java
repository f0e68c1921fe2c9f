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
    static final String BASE = LIHTVOTN_GalleryPhoto.BASE;

    @Before
    public void storage() throws Exception {
        // BASE is fixed when its class loads, as on a device: the storage stays where it was then.
        ShadowEnvironment.setExternalStorageDirectory(new File(BASE).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File dir = new File(BASE);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void picture(OutputStream out, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(format, 100, out);
        out.close();
    }

    static File picture(String name, int color) throws Exception {
        File f = new File(BASE, name);
        picture(new FileOutputStream(f), color, name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        return f;
    }

    static File camera(Activity a, int result) throws Exception {
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(a.getContentResolver().openOutputStream(out), Color.RED, Bitmap.CompressFormat.JPEG);
        shadowOf(a).receiveResult(cam, result, null);
        return new File(BASE, out.getLastPathSegment());
    }

    @Test
    public void twoCapturesOpenCloneEditingAndACancelledOneDoesNot() throws Exception {
        LIHTVOTN_MainActivity main = Robolectric.buildActivity(LIHTVOTN_MainActivity.class).setup().get();
        main.findViewById(R.id.btn_camera).performClick();
        camera(main, Activity.RESULT_OK);
        camera(main, Activity.RESULT_CANCELED);
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btn_camera).performClick();
        File one = camera(main, Activity.RESULT_OK), two = camera(main, Activity.RESULT_OK);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(LIHTVOTN_CloneEditing_For_twoPic.class.getName(), edit.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), edit.getStringArrayListExtra("paths"));
        assertTrue(one.length() > 0 && two.length() > 0 && !one.equals(two));
    }
}
