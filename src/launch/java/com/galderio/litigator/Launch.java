/*
 * Runs the search screen end to end under Robolectric as a JUnit class that main can also start as
 * a plain program. startServer runs once before the test: it starts the PublisherServer, points
 * the app and the JVM's HTTP proxy at it, and saves the server's catalogue, turned into PdfInfo
 * objects by magazines, as the offline phone list. search then builds SearchableActivity, types
 * the query into the action bar's SearchView and waits with idleUntil for the list's adapter. It
 * prints the rows or the alert, taps the first row and prints the started viewer intent or the
 * preview dialog. SearchableActivityTest reuses server, startServer, idleUntil and searchItem.
 */
package com.galderio.litigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.galderio.litigator.activity.SearchableActivity;
import com.galderio.litigator.constants.Constants;
import com.galderio.litigator.model.PdfInfo;
import com.galderio.litigator.stub.PublisherServer;
import com.galderio.litigator.util.OnecomsOfflineDataManager;
import com.galderio.litigator.util.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric, its host here, against the publisher's server stand-in (stubs/):
 * searches for the property "query" on the search screen, prints the rows or the alert, taps the first row
 * and prints what opened. Run: mvn -q test-compile exec:exec -Dquery=WORD
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Static, so one server serves every test class in the JVM; SearchableActivityTest reads its
	 * url(), downloadCounts and purchases.
	 */
	public static PublisherServer server;

	/**
	 * Prints each failure's trace and exits with 1 if any test failed, 0 otherwise.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the stub server and points the app's server address, and the JVM's proxy for the fixed addresses, at it. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Only the first call starts a server; later calls, such as SearchableActivityTest's
		// @BeforeClass, reuse it, so its counters carry over between classes.
		if (server == null) {
			server = new PublisherServer(new File(System.getProperty("stub.data", "stubs/data")), 0);
		}
		// SERVER_URL is a mutable static, so every request the app builds after this goes to the
		// local server.
		Constants.SERVER_URL = server.url();
		// These standard properties route HttpURLConnection requests in this JVM, including those
		// to fixed hosts other than SERVER_URL, through the local server as a proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Utility.DownloadFromUrl("");
		// AppDelegate.onCreate reads this list back with getOfflineDataForPhone into
		// CustomPDFViewerActivity.pdfInfoCache.
		OnecomsOfflineDataManager.getSingleInstance().saveDataAsOfflineForPhone(magazines());
	}

	/** The stub server's catalogue as the app's magazines, the list the full app keeps offline. */
	public static ArrayList<PdfInfo> magazines() throws IOException {
		ArrayList<PdfInfo> magazines = new ArrayList<PdfInfo>();
		String uploads = server.url() + "pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/";
		// Each row is read by index: 0 product id, 2 store identifier, 3 price, 4 issue date, 5
		// subscriber-only flag, 6 magazine file name, 7 preview file name.
		for (String[] row : server.catalogue()) {
			PdfInfo pdfInfo = new PdfInfo();
			pdfInfo.setProductId(row[0]);
			pdfInfo.setIdentifier(row[2]);
			pdfInfo.setPrice(row[3]);
			pdfInfo.setIssueDate(row[4]);
			pdfInfo.setIsSubscribeOnly(row[5]);
			pdfInfo.setPdfFileServerPath(uploads + row[6]);
			// Strips the last extension: "summer.zip" gives "summer", "a.b.pdf" gives "a.b"; a
			// name with no dot is kept whole.
			pdfInfo.setModifiedNameForPdfPath(row[6].replaceFirst("[.][^.]+$", ""));
			// An empty preview column gives "0"; previewURL is still set, to the bare uploads
			// folder.
			pdfInfo.setPreviewAvailable(row[7].isEmpty() ? "0" : "1");
			pdfInfo.setPreviewURL(uploads + row[7]);
			magazines.add(pdfInfo);
		}
		return magazines;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of idle plus a 50 ms sleep, about ten seconds, checking the condition
		// before each round; the sleep gives background threads time to post results to the main
		// looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle runs whatever the final round posted; a timeout returns silently, so
		// callers must assert afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The search item of the screen's action bar. */
	public static MenuItem searchItem(Activity activity) {
		// The framework's action_bar id is resolved by name from the android package at run time
		// and the view is cast to the platform Toolbar.
		Toolbar bar = (Toolbar) activity.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		return bar.getMenu().findItem(R.id.menu_search);
	}

	@Test
	public void search() throws Exception {
		// Marks external storage as mounted before the screen is built, so code that reads the
		// storage state sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
		// Runs what the activity's setup posted to the main looper before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		SearchView searchView = (SearchView) searchItem(activity).getActionView();
		// Passing true submits the query as if the user pressed enter; a missing property passes
		// null.
		searchView.setQuery(System.getProperty("query"), true);
		final ListView list = (ListView) activity.findViewById(R.id.searchList);
		idleUntil(() -> list.getAdapter() != null);
		// With no hits the screen shows an alert instead of rows, and its message is printed.
		if (list.getAdapter().getCount() == 0) {
			System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			return;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			System.out.println(row.getText());
		}
		// A downloaded magazine starts the viewer; otherwise a dialog holding a date view opens,
		// which is what the wait below checks for.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog().findViewById(R.id.date) != null);
		// Takes the intent off Robolectric's queue; null means the preview dialog opened instead.
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		if (viewer != null) {
			System.out.println("Viewer opened " + viewer.getData() + " at page " + viewer.getIntExtra("pageno", 0));
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Preview of issue " + ((TextView) dialog.findViewById(R.id.date)).getText() + ": buttons "
				+ ((Button) dialog.findViewById(R.id.download)).getText() + ", " + ((Button) dialog.findViewById(R.id.subscribe)).getText());
	}
}
