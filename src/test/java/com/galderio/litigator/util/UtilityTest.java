/*
 * Checks the Utility helpers, TextUtil, ResponseParser and Decompress under Robolectric. The areas
 * covered are file copying and reading, downloads through the HTTP proxy, drawer items, date-range
 * checks, alerts and mail, view visibility and text, search parsing and unzipping.
 * Launch.startServer runs once before the tests. Some Utility fields are static and hold state
 * between calls, so the date test clears them before it starts.
 */
package com.galderio.litigator.util;

import static com.galderio.litigator.Launch.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderio.litigator.Launch;
import com.galderio.litigator.R;
import com.galderio.litigator.activity.SubscriptionScreen;
import com.galderio.litigator.model.Category;
import com.galderio.litigator.model.DrawerItem;
import com.galderio.litigator.model.PdfInfo;
import com.galderio.litigator.stub.PublisherServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	/**
	 * The app-key folder under pdfReader, where downloads such as apazine.ser and
	 * pdf/Masthead/masthead.png are written.
	 */
	static final String KEY_DIR = "/data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/";
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		Launch.startServer();
	}

	@Test
	public void copiesAndReadsFiles() throws Exception {
		File source = File.createTempFile("source", ".txt");
		File copy = File.createTempFile("copy", ".txt");
		Files.write(source.toPath(), "first\nsecond\n".getBytes());
		assertTrue(Utility.copyFile(source, copy));
		// readFromFile joins lines without separators, so "first\nsecond\n" reads back as
		// "firstsecond". Copying a file onto itself must still report true, and a missing path
		// reads as an empty string.
		assertEquals("firstsecond", Utility.readFromFile(copy.getPath()));
		assertTrue(Utility.copyFile(copy, copy));
		assertEquals("", Utility.readFromFile("/no/such/file"));
	}

	@Test
	public void reachesFixedServerAddressesThroughTheProxy() throws Exception {
		// An empty name is expected to be found on the server. "2020" is expected not to be, which
		// matches PublisherServer answering 404 for a missing file.
		assertTrue(Utility.isFileExistsOnServer(""));
		assertFalse(Utility.isFileExistsOnServer("2020"));

		// Deleting the old copy first ensures that the file compared below was written by this
		// download. The comparison expects it to match the catalogue byte for byte.
		new File(KEY_DIR + "apazine.ser").delete();
		Utility.DownloadFromUrl("");
		assertEquals(new String(Files.readAllBytes(new File(System.getProperty("stub.data"), PublisherServer.CATALOGUE).toPath())),
				new String(Files.readAllBytes(new File(KEY_DIR + "apazine.ser").toPath())));

		File masthead = new File(KEY_DIR + "pdf/Masthead/masthead.png");
		masthead.delete();
		AsyncTask<Object, Void, Void> task = new Utility.DownloadMastheadLogo().execute();
		// The task finishes on a background thread, so the test keeps idling until its status
		// reads FINISHED before checking the file.
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(154, masthead.length());

		// Binding to port 0 and then closing the socket leaves a port with nothing listening on
		// it. Routing the proxy there makes the next masthead download fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		AsyncTask<Object, Void, Void> offline = new Utility.DownloadMastheadLogo().execute();
		idleUntil(() -> offline.getStatus() == AsyncTask.Status.FINISHED);
		Launch.startServer();
		// The length is still 154 after the failed attempt, so a failed download leaves the
		// earlier image in place.
		assertEquals(154, masthead.length());
	}

	@Test
	public void buildsDrawerItemsAndReadsAppVersion() {
		Category category = new Category();
		category.categoryName = "Civil";
		category.categoryID = "7";
		// Each category becomes one drawer item with the category icon, its name and its ID.
		List<DrawerItem> items = Utility.getRightDrawerListItems(app, new ArrayList<Category>(Arrays.asList(category)));
		assertEquals(R.drawable.side_menu_category_icon, items.get(0).icon);
		assertEquals("Civil", items.get(0).name);
		assertEquals("7", items.get(0).id);
		assertEquals(1, Utility.getAppVersion(app));
	}

	/**
	 * An identifier is set so the magazine counts as paid. A PdfInfo without one, like free below,
	 * is left out of the latest-paid tracking.
	 */
	private static PdfInfo paid(String modified) {
		PdfInfo pdfInfo = new PdfInfo();
		pdfInfo.setIdentifier("sku");
		pdfInfo.setModifiedDate(modified);
		return pdfInfo;
	}

	@Test
	public void comparesDatesAndRemembersLatestPaidMagazineBeforeRange() throws Exception {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date start = format.parse("2026-01-01"), end = format.parse("2026-12-31");
		PdfInfo early = paid("2025-03-01"), later = paid("2025-06-01"), free = new PdfInfo();
		// compareDatesByCalendarMethods records its results in static fields, so they are cleared
		// to keep earlier calls from leaking into this test.
		Utility.latestModifiedDateCal = null;
		Utility.latestModifiedDatesByIndex.clear();

		// The range is inclusive at the start: a date equal to start returns true. 2027-01-01 lies
		// after end and returns false.
		assertTrue(Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2026-05-01"), paid("x"), 0));
		assertTrue(Utility.compareDatesByCalendarMethods(format, start, end, start, paid("x"), 0));
		assertFalse(Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2027-01-01"), paid("x"), 0));

		// All four dates fall before the range: early (Mar) at index 1, later (Jun) at index 2,
		// old (Jan) at index 3, and free (Sep) at index 4. Free has the newest date but no
		// identifier, so later at index 2 is remembered.
		Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2025-03-01"), early, 1);
		Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2025-06-01"), later, 2);
		Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2025-01-01"), paid("old"), 3);
		Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2025-09-01"), free, 4);
		assertEquals(later, Utility.pdfInfoObjectLatestModified);
		assertEquals(2, Utility.indexPositionOfPdfObject);
		// A second paid magazine with the same date as the latest, 2025-06-01, is recorded as
		// well, so the map then holds the indexes 2 and 5.
		Utility.compareDatesByCalendarMethods(format, start, end, format.parse("2025-06-01"), paid("same"), 5);
		assertEquals("[2, 5]", Utility.latestModifiedDatesByIndex.keySet().toString());
	}

	@Test
	public void alertsChecksEmailsAndSendsForgotPasswordMail() {
		Utility.alert("Hello", app);
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// An address needs a dotted domain, so "a.b@law" fails. Hyphens, digits, mixed case and
		// several domain parts are accepted, and an empty string is rejected.
		assertTrue(Utility.isEmail("a.b@law.com"));
		assertFalse(Utility.isEmail("a.b@law"));
		assertTrue(Utility.isEmail("Jo-1@Mail.law-firm2.co.uk"));
		assertFalse(Utility.isEmail(""));

		SubscriptionScreen screen = Robolectric.setupActivity(SubscriptionScreen.class);
		Utility.sendForgotPasswordEmail(screen, "a@b.com");
		// The mail intent is started inside a chooser, so the mailto intent is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:a@b.com", mail.getDataString());
		// Mode 0 is Context.MODE_PRIVATE. The prefs singleton must give back the same
		// SharedPreferences the app gets by this name.
		assertEquals(OneComAppPrefs.getSingleInstance().getAppPrefs(), app.getSharedPreferences("OneComAppPrefs", 0));
	}

	@Test
	public void showsOrHidesLinksAndFindsDataFolder() {
		TextView view = new TextView(app);
		// An empty link hides the view and any non-empty link shows it. The custom button also
		// takes the given text when its link is non-empty.
		Utility.forgotPasswordVisibilityFunction(view, "");
		assertEquals(View.GONE, view.getVisibility());
		Utility.forgotPasswordVisibilityFunction(view, "http://reset");
		assertEquals(View.VISIBLE, view.getVisibility());
		Utility.handleCustomButtonVisibilityAndText(view, "|", "");
		assertEquals(View.GONE, view.getVisibility());
		Utility.handleCustomButtonVisibilityAndText(view, "|", "http://shop");
		assertEquals("|", view.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());

		assertEquals(app.getFilesDir(), Utility.getDataFolder(app));
	}

	@Test
	public void textUtilChecksAndSetsText() {
		// Whitespace-only text counts as null, and getText returns the field's text trimmed.
		assertTrue(TextUtil.isNull(null));
		assertTrue(TextUtil.isNull("  "));
		assertFalse(TextUtil.isNull("a"));
		EditText edit = new EditText(app);
		edit.setText("  name  ");
		assertEquals("name", TextUtil.getText(edit));

		TextView view = new TextView(app);
		TextUtil.setText(app, view, "  plain ", false);
		assertEquals("plain", view.getText().toString());
		// When the HTML flag is set, the markup is rendered into a Spanned and the tags are
		// dropped from the shown text. Null text leaves the view empty.
		TextUtil.setText(app, view, "<u>link</u>", true);
		assertEquals("link", view.getText().toString());
		assertTrue(view.getText() instanceof Spanned);
		TextUtil.setText(app, view, null, false);
		assertEquals("", view.getText().toString());
	}

	@Test
	public void parsesSearchAnswersAndUnzips() throws Exception {
		assertEquals("2", ResponseParser.parseAllSearchResponse("[{\"productId\":\"1\",\"name\":\"N\",\"pageNo\":\"2\"}]").get(0).pageNo);
		// A non-JSON answer gives an empty list. So does an entry that has only productId, without
		// name and pageNo.
		assertTrue(ResponseParser.parseAllSearchResponse("<html>error</html>").isEmpty());
		assertTrue(ResponseParser.parseAllSearchResponse("[{\"productId\":\"1\"}]").isEmpty());

		File target = Files.createTempDirectory("unzip").toFile();
		// The target ends in "/x/", so the archive's entries land in a new x subfolder. File.list
		// gives no fixed order, so the names are sorted before they are compared.
		new Decompress(new File(System.getProperty("stub.data"), "pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/preview101.zip").getPath(), target.getPath() + "/x/").unzip();
		String[] names = new File(target, "x").list();
		Arrays.sort(names);
		assertEquals("[Preview.txt, page1.png, page2.png]", Arrays.toString(names));
	}
}
