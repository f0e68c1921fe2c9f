/*
 * Free-crop screen: a custom view decodes the picture from extra "imgUri" and scales it to fit,
 * centred. The finger draws a closed outline, and lifting the finger records in
 * LIHTVOTN_CutPasteUtils whether that outline has usable area. Done refuses until it does. Then
 * cut() masks the picture with the outline onto a transparent layer, crops it to the outline's
 * bounds and stores it in LIHTVOTN_CutPasteUtils.bmp before it opens the paste screen with the
 * same URI.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture of extra "imgUri" fitted to the screen; the finger draws an outline round a
 * part, and done cuts that part onto a transparent ground for the paste screen.
 */
public class LIHTVOTN_CutPasteFreeCropActivity extends Activity {

    /**
     * Passed on unchanged, so the paste screen shows the same picture behind the piece.
     */
    String imgUri;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lihtvotn_free_crop);
        imgUri = getIntent().getStringExtra("imgUri");
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.crop_frame)).addView(cropView);

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LIHTVOTN_CutPasteUtils.isPathSelected) {
                    Toast.makeText(LIHTVOTN_CutPasteFreeCropActivity.this, R.string.cutpaste_draw_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The piece goes through the static field, not the intent. The paste screen reads
                // it in its onCreate.
                LIHTVOTN_CutPasteUtils.bmp = cropView.cut();
                Intent i = new Intent(LIHTVOTN_CutPasteFreeCropActivity.this, LIHTVOTN_CutPasteTransparentViewEditorActivity.class);
                i.putExtra("imgUri", imgUri);
                startActivity(i);
            }
        });
    }

    /** Decodes a file:// or content:// URI string. */
    static Bitmap load(Context context, String uri) {
        // Try-with-resources closes the stream. An IOException is rethrown unchecked, so callers
        // need no catch.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    class CropView extends View {
        Bitmap shown;
        float x, y;
        Path path = new Path();
        Rect bounds = new Rect();
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context) {
            super(context);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(3);
            line.setColor(Color.RED);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Decodes the picture again on every size change and fits it inside the view. A
            // 2000x1000 picture in a 1000x1600 view gives s = min(0.5, 1.6) = 0.5, so it is shown
            // at 1000x500 with x 0 and y 550.
            Bitmap b = load(getContext(), imgUri);
            float s = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
            shown = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
            // Integer division: an odd leftover space loses its half pixel.
            x = (w - shown.getWidth()) / 2;
            y = (h - shown.getHeight()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(shown, x, y, null);
            canvas.drawPath(path, line);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(e.getX(), e.getY());
                    // A new stroke clears the selection, so done is refused until this outline is
                    // finished.
                    LIHTVOTN_CutPasteUtils.isPathSelected = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Closing joins the last point back to the first, so the outline encloses an
                    // area.
                    path.close();
                    RectF r = new RectF();
                    path.computeBounds(r, true);
                    // roundOut grows the float bounds to whole pixels. Just below, intersect clips
                    // them to the view and returns false when the outline lies wholly outside it.
                    r.roundOut(bounds);
                    // A tap or a stroke with no area outlines nothing.
                    LIHTVOTN_CutPasteUtils.isPathSelected = bounds.intersect(0, 0, getWidth(), getHeight())
                            && bounds.width() > 1 && bounds.height() > 1;
                    break;
            }
            invalidate();
            return true;
        }

        /** The part inside the outline on a transparent ground, cropped to the outline's bounds. */
        Bitmap cut() {
            Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The default paint fills the closed path with opaque pixels on the transparent layer.
            // This is the mask.
            canvas.drawPath(path, paint);
            // SRC_IN keeps picture pixels only where the mask is opaque, so everything outside the
            // outline stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Drawn at the same offset as in onDraw, so the picture lines up with the outline's
            // view coordinates.
            canvas.drawBitmap(shown, x, y, paint);
            // bounds was clipped to the view on ACTION_UP, so this crop stays inside the
            // view-sized layer.
            return Bitmap.createBitmap(out, bounds.left, bounds.top, bounds.width(), bounds.height());
        }
    }
}
