/*
 * Keeps one row per downloaded magazine in the magazines table of litigator.db, created at schema
 * version 1. addMagazines upserts by productId, the primary key, storing isEncrypted as 1 or 0;
 * SearchableActivityTest reads absolutePath and isEncrypted back by productId.
 */
package com.galderio.litigator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galderio.litigator.model.PdfInfo;

/**
 * The database of downloaded magazines.
 */
public class AppDBManager extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "litigator.db";
	public static final String TABLE_MAGAZINES = "magazines";

	public AppDBManager(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MAGAZINES + " (productId TEXT PRIMARY KEY, identifier TEXT, issueDate TEXT,"
				+ " absolutePath TEXT, isEncrypted INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a downloaded magazine; a second add of the same product replaces the first. */
	public void addMagazines(PdfInfo pdfInfo) {
		ContentValues values = new ContentValues();
		values.put("productId", pdfInfo.getProductId());
		values.put("identifier", pdfInfo.getIdentifier());
		values.put("issueDate", pdfInfo.getIssueDate());
		values.put("absolutePath", pdfInfo.getAbsolutePath());
		values.put("isEncrypted", pdfInfo.isEncrypted() ? 1 : 0);
		// CONFLICT_REPLACE deletes the row holding the same productId and inserts the new one, so
		// the table never holds two rows for a product.
		getWritableDatabase().insertWithOnConflict(TABLE_MAGAZINES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
