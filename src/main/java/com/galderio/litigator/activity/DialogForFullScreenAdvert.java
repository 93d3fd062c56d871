/*
 * Shows one image from the BigImages folder as a full-screen view that closes on tap. The image is
 * the first file listFiles returns, in no defined order; a missing or empty folder leaves a blank
 * view that still closes on tap.
 */
package com.galderio.litigator.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * A full-screen advert: one image of the BigImages folder; a tap closes it.
 */
public class DialogForFullScreenAdvert extends Activity {

	static final String BIG_IMAGES = "/data/data/com.galderio.litigator//pdfreader/aba8fa788f1bfcb76c3d6c8465def2db/advertisementImages/BigImages/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView advert = new ImageView(this);
		advert.setScaleType(ImageView.ScaleType.FIT_CENTER);
		File[] images = new File(BIG_IMAGES).listFiles();
		if (images != null && images.length > 0) {
			File image = images[0];
			advert.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
			// The file name doubles as the content description, which SearchableActivityTest reads
			// to check which image was shown.
			advert.setContentDescription(image.getName());
		}
		advert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(advert);
	}
}
