/*
 * Resolves the launcher activity through the package manager and builds and sets it up with that
 * intent. It then walks the decor view tree for clickable leaves and draws the decor view into a
 * bitmap saved as a PNG.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The README's start: Robolectric, as the Android host, resolves the manifest's launcher Intent,
 * starts that screen, prints it and its buttons, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The package manager answers with the manifest's match for MAIN plus LAUNCHER in this
        // package. setClassName makes the intent explicit, so the screen receives the intent a
        // launch would give it.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        printButtons(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // setup has laid the decor view out, so its width and height set the bitmap size. The
        // target folder must already exist, or FileOutputStream throws.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    /**
     * Recurses into every ViewGroup and prints only leaves that are shown and have click
     * listeners. A TextView, Button included, is printed by its text and any other view by its
     * content description, which may print as null. A clickable group itself is never printed.
     */
    private static void printButtons(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.isShown() && view.hasOnClickListeners()) {
            CharSequence word = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("Button: " + word);
        }
    }
}
