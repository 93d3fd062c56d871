/*
 * Builds one ImageView per preview page as the ViewPager asks, adds it to the container and
 * returns it as the page's key. isViewFromObject matches that key by identity, and destroyItem
 * removes it. A path containing a slash is decoded from the file system, and any other string is
 * opened as an asset name; the path is the view's content description either way.
 */
package com.galderio.litigator.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.model.PdfInfo;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The preview pages of a magazine: one image a page, from a file or, for a bare name, from the app's assets.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final ArrayList<String> imagePaths;

	public ViewPagerAdapter(Context context, ArrayList<String> imagePaths, PdfInfo pdfInfo) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String path = imagePaths.get(position);
		ImageView image = new ImageView(context);
		image.setContentDescription(path);
		// For example ".../Preview/101/page2.png" is read as a file and "internetImage.png" from
		// assets; a missing file decodes to a null bitmap and a blank page.
		if (path.contains("/")) {
			image.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			try {
				InputStream in = context.getAssets().open(path);
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				// A missing asset is logged and leaves the page blank rather than failing the
				// pager.
				CustomPDFViewerActivity.LOG.error("Preview image " + path + " not found in assets");
			}
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
