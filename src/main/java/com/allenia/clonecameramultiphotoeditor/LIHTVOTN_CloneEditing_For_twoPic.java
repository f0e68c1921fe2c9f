package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.allenia.clonecameracutpastphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Clone editing of two photos: the clone starts as photo 1, and a finger dragged over it paints
 * the pixels of the photo chosen by clickk through a round brush. Save writes the clone as a PNG
 * into BASE.
 */
public class LIHTVOTN_CloneEditing_For_twoPic extends Activity {
	Bitmap[] photos = new Bitmap[2];
	Bitmap clone;
	Canvas canvas;
	Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
	ImageView cloneView;
	float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lihtvotn_clone_editing);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		LIHTVOTN_HSViewImageAdapter adapter = new LIHTVOTN_HSViewImageAdapter(this, paths);
		((GridView) findViewById(R.id.grid_photos)).setAdapter(adapter);
		// Photo 2 is scaled to photo 1's size so the same point of both lines up.
		photos[0] = adapter.decodeSampledBitmapFromUri(paths.get(0), 800, 800);
		photos[1] = Bitmap.createScaledBitmap(adapter.decodeSampledBitmapFromUri(paths.get(1), 800, 800),
				photos[0].getWidth(), photos[0].getHeight(), true);
		clone = photos[0].copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(clone);
		brush.setStrokeWidth(clone.getWidth() / 8f);
		brush.setStrokeCap(Paint.Cap.ROUND);
		clickk(0);
		cloneView = (ImageView) findViewById(R.id.img_clone);
		cloneView.setImageBitmap(clone);
		cloneView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Maps the touch from view to bitmap coordinates through the inverse image matrix.
				Matrix m = new Matrix();
				cloneView.getImageMatrix().invert(m);
				float[] p = { e.getX(), e.getY() };
				m.mapPoints(p);
				if (e.getAction() != MotionEvent.ACTION_DOWN) {
					canvas.drawLine(lastX, lastY, p[0], p[1], brush);
					cloneView.invalidate();
				}
				lastX = p[0];
				lastY = p[1];
				return true;
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void clickk(int position) {
		brush.setShader(new BitmapShader(photos[position], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	void save() {
		try {
			FileOutputStream out = new FileOutputStream(
					new File(LIHTVOTN_GalleryPhoto.BASE, System.currentTimeMillis() + ".png"));
			clone.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, LIHTVOTN_GalleryPhoto.class));
	}
}
