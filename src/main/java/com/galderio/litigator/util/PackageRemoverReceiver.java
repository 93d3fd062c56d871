package com.galderio.litigator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * BroadcastReceiver that deletes the app's offline data directory whenever it
 * receives an {@link Intent}.
 */
public class PackageRemoverReceiver extends BroadcastReceiver {

	/**
	 * This method will be called whenever the app receives a intent
	 * 
	 * @param context
	 *            {@link Context} of the parent component.
	 * @param intent
	 *            {@link Intent} for additional information.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		/* Deleting output Directory */
		ResponseParser.deleteDirectory(new File(
				"data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/"));

	}

}
