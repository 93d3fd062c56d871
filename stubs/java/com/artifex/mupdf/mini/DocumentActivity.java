/*
 * STAND-IN for MuPDF's document viewer: it renders nothing, and shows which file (the intent's data),
 * page ("pageno") and search text ("searchtext") it was asked to open.
 */
package com.artifex.mupdf.mini;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DocumentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getData() + "\npage " + getIntent().getIntExtra("pageno", 0) + "\nsearch: " + getIntent().getStringExtra("searchtext"));
		setContentView(text);
	}
}
