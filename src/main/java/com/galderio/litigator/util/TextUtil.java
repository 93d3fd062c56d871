package com.galderio.litigator.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text utilities.
 *
 */
public class TextUtil {
	
	
	/**
	 * Checks whether the String object is NULL or blank.
	 * 
	 * @param data
	 */
	public static boolean isNull(String data) {
		return data == null || data.trim().length() <= 0;
	}
	
	/**
	 * Returns the trimmed text of the EditText object
	 * 
	 * @param et
	 */
	public static String getText(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * Display text on the view.
	 * 
	 * @param context
	 * @param tv
	 * @param data
	 * @param asHtml
	 *            true to render data as HTML
	 */
	public static void setText(Context context, TextView tv, String data,
			boolean asHtml) {
		if (!isNull(data)) {
			if (asHtml) {
				tv.setText(Html.fromHtml(data));
			} else {
				tv.setText(data.trim());
			}
			tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		} else {
			tv.setText("");
		}
	}
	
}
