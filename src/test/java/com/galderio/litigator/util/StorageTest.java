/*
 * Checks the app's on-disk storage under Robolectric. It covers the offline lists and their
 * save-and-load round trip, empty results when those files are missing, removal of the data folder
 * on a package-removed broadcast, log writing and size-based rolling, and magazine rows in the
 * database. Launch.startServer runs once before any test.
 */
package com.galderio.litigator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.galderio.litigator.Launch;
import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.db.AppDBManager;
import com.galderio.litigator.model.Advertisement;
import com.galderio.litigator.model.Category;
import com.galderio.litigator.model.PdfInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Root of the app's pdfReader folder inside its private data directory. The key-named folder
	 * and .ser file the tests delete sit directly under it.
	 */
	static final String PDF_READER = "/data/data/com.galderio.litigator/pdfReader/";
	final Application app = RuntimeEnvironment.getApplication();
	final OnecomsOfflineDataManager offline = OnecomsOfflineDataManager.getSingleInstance();

	@BeforeClass
	public static void storePhoneList() throws Exception {
		Launch.startServer();
	}

	@Test
	public void savesAndLoadsOfflineListsAndStartsWithThePhoneList() {
		// The assertions here expect the startup before the class to have filled pdfInfoCache with
		// five entries. The third entry, index 2, must have productId "103".
		assertEquals(5, CustomPDFViewerActivity.pdfInfoCache.size());
		assertEquals("103", CustomPDFViewerActivity.pdfInfoCache.get(2).getProductId());

		PdfInfo pdfInfo = new PdfInfo();
		pdfInfo.setProductId("9");
		// The tab list holds arrays of PdfInfo, so one item is wrapped as a one-element array
		// inside a one-element list. It is read back at [0][0].
		offline.saveDataAsOfflineForTab(new ArrayList<PdfInfo[]>(Arrays.asList(new PdfInfo[][] { { pdfInfo } })));
		assertEquals("9", offline.getOfflineDataForTab().get(0)[0].getProductId());
		Category category = new Category();
		category.categoryName = "Civil";
		offline.saveCategoriesAsOfflineForPhone(new ArrayList<Category>(Arrays.asList(category)));
		assertEquals("Civil", offline.getOfflineCategoriesForPhone().get(0).categoryName);
		Advertisement advert = new Advertisement();
		advert.imageName = "big.png";
		offline.saveImagesAsOfflineForPhone(new ArrayList<Advertisement>(Arrays.asList(advert)));
		assertEquals("big.png", offline.getOfflineImagesForPhone().get(0).imageName);
	}

	@Test
	public void missingOfflineFilesGiveEmptyLists() {
		// Both the key folder and the .ser file beside it are removed first, so each loader finds
		// no file. Each must then answer an empty list rather than null or an error.
		ResponseParser.deleteDirectory(new File(PDF_READER + "aba8fa788f1bfcb76c3d6c8465def2db"));
		new File(PDF_READER + "aba8fa788f1bfcb76c3d6c8465def2dbmagazinesForTab.ser").delete();
		assertTrue(offline.getOfflineDataForTab().isEmpty());
		assertTrue(offline.getOfflineCategoriesForPhone().isEmpty());
		assertTrue(offline.getOfflineImagesForPhone().isEmpty());
	}

	@Test
	public void packageRemovalDeletesTheDataFolder() throws Exception {
		// A nested folder with a file in it means the folder cannot be removed unless the deletion
		// is recursive.
		File data = new File(PDF_READER + "aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/101");
		data.mkdirs();
		Files.write(new File(data, "Preview.txt").toPath(), "{}".getBytes());
		// Robolectric registers the manifest's receivers by their actions alone, so the broadcast carries no package data
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
		// The broadcast is only delivered when the main looper runs. Without idling it here, the
		// folder would still exist when checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(PDF_READER + "aba8fa788f1bfcb76c3d6c8465def2db").exists());
	}

	@Test
	public void logRollsWhenFileReachesMaximumSize() throws Exception {
		// The logger is expected to write debug-level messages to this file.
		File log = new File("/data/data/com.galderio.litigator/logs/litigator.log");
		CustomPDFViewerActivity.LOG.debug("search screen opened");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("search screen opened"));

		SizeBasedTriggeringPolicy<Object> policy = new SizeBasedTriggeringPolicy<Object>();
		// "1KB" is taken as 1024 bytes. A 1023-byte file must not trigger a roll, and a file of
		// exactly 1024 bytes must, so the limit counts as reached at equality.
		policy.setMaxFileSize("1KB");
		File file = File.createTempFile("size", ".log");
		Files.write(file.toPath(), new byte[1023]);
		// A null event is passed, so the outcome must rest on the file's length alone.
		assertFalse(policy.isTriggeringEvent(file, null));
		Files.write(file.toPath(), new byte[1024]);
		assertTrue(policy.isTriggeringEvent(file, null));
	}

	@Test
	public void secondAddOfAMagazineReplacesTheFirst() {
		AppDBManager db = new AppDBManager(app);
		PdfInfo pdfInfo = new PdfInfo();
		pdfInfo.setProductId("101");
		pdfInfo.setAbsolutePath("first.pdf");
		// The same PdfInfo object is added twice with productId "101", and only its path changes
		// in between. The single row left must hold the second path, so a repeated product
		// replaces its row rather than adding one.
		db.addMagazines(pdfInfo);
		pdfInfo.setAbsolutePath("second.pdf");
		db.addMagazines(pdfInfo);
		Cursor rows = db.getReadableDatabase().rawQuery("SELECT absolutePath FROM magazines", null);
		assertEquals(1, rows.getCount());
		assertTrue(rows.moveToFirst());
		assertEquals("second.pdf", rows.getString(0));
	}
}
