/*
 * Unpacks every entry of the zip at zipFile into location, making the folder first. Directory
 * entries become folders, and file entries are copied through an 8 KB buffer. Any exception stops
 * the unpacking and is logged through CustomPDFViewerActivity.LOG, not rethrown, so a caller
 * cannot tell a partial unpack from a full one.
 */
package com.galderio.litigator.util;

import com.galderio.litigator.activity.CustomPDFViewerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class Decompress {

	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			new File(location).mkdirs();
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(location, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// An archive may list a file before its folder entry, or without one, so the
					// parent folders are made here.
					target.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(target);
					int len;
					while ((len = zin.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (Exception e) {
			CustomPDFViewerActivity.LOG.error("Exception while unzipping " + zipFile + ": " + e);
		}
	}
}
