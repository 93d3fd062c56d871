package com.galderio.litigator.util;

/**
 * State shared by the magazine lists.
 */
public class LazyListAdapter {

	/** A magazine download is running. */
	public static boolean isDownloading = false;
}
