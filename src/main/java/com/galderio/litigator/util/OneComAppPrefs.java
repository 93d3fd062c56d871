/*
 * Lazily creates one shared instance whose getAppPrefs opens the private OneComAppPrefs
 * preferences file. setContext must be called first: the context is static, and getAppPrefs fails
 * while it is null.
 */
package com.galderio.litigator.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton holding the app's preferences.
 */
public class OneComAppPrefs {

	private static OneComAppPrefs singleInstance;
	private static Context context;

	private OneComAppPrefs() {
	}

	public static void setContext(Context context) {
		// Keeps the application context, so a passed activity is not held past its life.
		OneComAppPrefs.context = context.getApplicationContext();
	}

	public static synchronized OneComAppPrefs getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new OneComAppPrefs();
		}
		return singleInstance;
	}

	public SharedPreferences getAppPrefs() {
		return context.getSharedPreferences("OneComAppPrefs", Context.MODE_PRIVATE);
	}
}
