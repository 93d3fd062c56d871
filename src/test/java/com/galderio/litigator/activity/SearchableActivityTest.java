/*
 * Drives SearchableActivity under Robolectric against the shared PublisherServer that
 * Launch.startServer starts. The tests cover search, opening a downloaded magazine, the preview
 * dialog, download, purchase, subscription and the advert shown on return to the foreground.
 * Before each test, openScreen deletes the downloaded pdf folder and builds a fresh activity;
 * search and tap type a query, wait for a new adapter and click the hit of a product. Assertions
 * read the screen's dialog, preView, progressDialog and text fields, Robolectric's alert and
 * started-intent queues, and the server's downloadCounts and purchases. Those counters persist
 * across tests, so download checks compare against the count before the action.
 */
package com.galderio.litigator.activity;

import static com.galderio.litigator.Launch.idleUntil;
import static com.galderio.litigator.Launch.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.artifex.mupdf.mini.DocumentActivity;
import com.galderio.litigator.AppDelegate;
import com.galderio.litigator.Launch;
import com.galderio.litigator.R;
import com.galderio.litigator.constants.Constants;
import com.galderio.litigator.db.AppDBManager;
import com.galderio.litigator.model.DynamicText;
import com.galderio.litigator.model.PdfInfo;
import com.galderio.litigator.model.SearchPdf;
import com.galderio.litigator.util.OneComAppPrefs;
import com.galderio.litigator.util.ResponseParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

	/**
	 * The app's data folder for downloaded magazines; openScreen empties its pdf subfolder so each
	 * test starts with nothing downloaded there.
	 */
	static final String KEY_DIR = "/data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/";
	/**
	 * Relative both to the server's url and to the stub.data folder, where the magazine files sit.
	 */
	static final String UPLOADS = "pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/";

	ActivityController<SearchableActivity> controller;
	SearchableActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		Launch.startServer();
	}

	@Before
	public void openScreen() {
		ResponseParser.deleteDirectory(new File(KEY_DIR + "pdf"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(SearchableActivity.class).setup();
		activity = controller.get();
		// Runs what setup posted, so the search view is expanded before a test reads the menu.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void search(String text) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.searchList);
		// The list may already hold the previous search's adapter, so the wait compares references
		// and ends as soon as any new adapter is set.
		final Object before = list.getAdapter();
		((SearchView) Launch.searchItem(activity).getActionView()).setQuery(text, true);
		idleUntil(() -> list.getAdapter() != before);
	}

	/** Searches the text and taps the hit of the product. */
	private void tap(String text, String productId) throws Exception {
		search(text);
		ListView list = (ListView) activity.findViewById(R.id.searchList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches on the hit that SearchBaseAdapter stores as the row's tag; every row of that
			// product is clicked, and no match clicks nothing.
			if (((SearchPdf.AllSearchPdf) row.getTag()).productId.equals(productId)) {
				list.performItemClick(row, i, i);
			}
		}
		// Runs the click's handlers so the dialog or started intent exists when tap returns; work
		// on other threads still needs idleUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Button button(int id) {
		// Reads from the activity's current dialog, which is the one the last tap opened.
		return (Button) activity.dialog.findViewById(id);
	}

	private static String alert() {
		// String.valueOf turns the CharSequence message into a String that assertEquals can
		// compare with a literal.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void setNetwork(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only switching the network off is done; passing true changes nothing.
		if (!on) {
			// A null active network makes AppDelegate.isNetworkAvailable return false.
			shadowOf(manager).setActiveNetworkInfo(null);
		}
	}

	@Test
	public void opensWithExpandedSearchAndClosesOnHomeOrCollapse() {
		MenuItem item = Launch.searchItem(activity);
		// The screen opens with the search expanded and an empty title; collapsing the search,
		// like the home button below, finishes the activity.
		assertTrue(item.isActionViewExpanded());
		assertEquals("", activity.getActionBar().getTitle());
		item.collapseActionView();
		assertTrue(activity.isFinishing());

		SearchableActivity other = Robolectric.buildActivity(SearchableActivity.class).setup().get();
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}

	@Test
	public void searchListsOneRowPerHitAndAlertsWhenNone() throws Exception {
		search("LAW");
		ListView list = (ListView) activity.findViewById(R.id.searchList);
		// The server's data answers "LAW" with three hits; the third checks the row format.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Autumn Issue - Page 2", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

		Object before = list.getAdapter();
		// A second search arrives as an ACTION_SEARCH intent through newIntent rather than through
		// the view.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra"));
		idleUntil(() -> list.getAdapter() != before);
		assertEquals(0, list.getAdapter().getCount());
		// Zero hits still sets an empty adapter, and the screen shows this alert.
		assertEquals("Magazines Not found", alert());

		// Binding port 0 and closing the socket gives a local port that was free a moment ago, so
		// the request is most likely refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Constants.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/v5/";
		((SearchView) Launch.searchItem(activity).getActionView()).setQuery("law", true);
		// The progress dialog closing marks the end of the failed request.
		idleUntil(() -> !activity.progressDialog.isShowing());
		// Restored before the assertions, so a failing assertion doesn't leave later tests pointed
		// at the closed port.
		Constants.SERVER_URL = server.url();
		assertFalse(activity.progressDialog.isShowing());
		assertEquals("Search failed. Please try again.", alert());
	}

	@Test
	public void downloadedMagazineOpensDecryptedInViewerAtFoundPage() throws Exception {
		File pdf = new File(KEY_DIR + "pdf/spring101.pdf");
		pdf.getParentFile().mkdirs();
		// Writes the plain server copy where the app keeps downloads and encrypts it in place; the
		// next line checks that the bytes changed.
		byte[] plain = Files.readAllBytes(new File(System.getProperty("stub.data"), UPLOADS + "spring.pdf").toPath());
		Files.write(pdf.toPath(), plain);
		CustomPDFViewerActivity.encryptFile(pdf, activity);
		assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(pdf.toPath())));
		// Marking cache entry 0 downloaded with this path makes tapping the 101 hit open the
		// viewer instead of the preview.
		PdfInfo spring = CustomPDFViewerActivity.pdfInfoCache.get(0);
		spring.setIsDownloaded(true);
		spring.setAbsolutePath(pdf.getPath());

		tap("negligence", "101");
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(DocumentActivity.class.getName(), viewer.getComponent().getClassName());
		// The hit's page and the query travel as extras; the data URI points to the decrypted
		// copy, whose bytes must equal the original.
		assertEquals(2, viewer.getIntExtra("pageno", 0));
		assertEquals("negligence", viewer.getStringExtra("searchtext"));
		assertArrayEquals(plain, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
	}

	@Test
	public void previewShowsServerPagesOrOfflinePlaceholder() throws Exception {
		tap("contract", "101");
		Dialog dialog = activity.dialog;
		// Product 101 is not downloaded here, so the tap opens the preview dialog with its issue
		// date and a Download button.
		assertEquals("01/03/2026", ((TextView) dialog.findViewById(R.id.date)).getText().toString());
		assertEquals("Download", button(R.id.download).getText().toString());
		assertEquals(View.VISIBLE, button(R.id.subscribe).getVisibility());
		ViewPager pages = activity.preView;
		// The preview pages load in the background; the indicator turning GONE marks them ready.
		idleUntil(() -> dialog.findViewById(R.id.activityIndicator).getVisibility() == View.GONE);
		assertEquals(2, pages.getAdapter().getCount());
		// instantiateItem is called directly to build page 1 and read the path kept as its
		// description.
		View page = (View) pages.getAdapter().instantiateItem(pages, 1);
		assertTrue(page.getContentDescription().toString().endsWith("Preview/101/page2.png"));
		button(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
		CustomPDFViewerActivity.pdfInfoCache.remove(1);
		tap("appeals", "102");
		// With cache entry 1 removed, tapping the 102 hit must leave no dialog showing.
		assertFalse(activity.dialog.isShowing());

		ResponseParser.deleteDirectory(new File(KEY_DIR + "pdf"));
		// With no network and nothing downloaded, the preview falls back to the bare asset name
		// internetImage.png.
		setNetwork(false);
		tap("contract", "101");
		pages = activity.preView;
		assertEquals("internetImage.png", ((View) pages.getAdapter().instantiateItem(pages, 0)).getContentDescription());
	}

	@Test
	public void freeDownloadStoresEncryptsCountsAndTurnsToView() throws Exception {
		String path = server.url() + UPLOADS + "summer.zip";
		// The server's counts persist across tests, so the check is relative to the value now.
		int counted = server.downloadCounts.getOrDefault(path, 0);
		tap("appeals", "102");
		button(R.id.download).performClick();
		// Both the server's count and the button turning to View are awaited; either alone doesn't
		// mark the download as finished.
		idleUntil(() -> server.downloadCounts.getOrDefault(path, 0) > counted && "View".equals(button(R.id.download).getText().toString()));
		assertEquals(counted + 1, (int) server.downloadCounts.get(path));
		File pdf = new File(KEY_DIR + "pdf/summer/summer.pdf");
		// ISO-8859-1 maps each byte to one char, so the missing %PDF header shows the unzipped PDF
		// was stored encrypted.
		assertFalse(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		// Exactly one row for product 102, with the unzipped path and isEncrypted 1, as
		// addMagazines writes it.
		Cursor row = new AppDBManager(activity).getReadableDatabase().rawQuery("SELECT absolutePath, isEncrypted FROM magazines WHERE productId = ?", new String[] { "102" });
		assertTrue(row.moveToFirst() && row.getString(0).endsWith("pdf/summer/summer.pdf") && row.getCount() == 1);
		assertEquals(1, row.getInt(1));

		// The same button now views the magazine: it decrypts to files/tempdecoded.pdf, whose
		// plain header is checked once the viewer has started.
		button(R.id.download).performClick();
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "tempdecoded.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void downloadReportsNoNetworkSubscriberOnlyAndMissingFile() throws Exception {
		tap("arbitration", "104");
		button(R.id.download).performClick();
		// Product 104 is subscriber-only, and the refusal alert is there with no wait.
		assertEquals("This edition is only available to subscribers", alert());

		tap("limitation", "105");
		button(R.id.download).performClick();
		// Product 105's file can't be fetched, and the titled alert appears only after the
		// background request fails.
		idleUntil(() -> "File Not Found".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("File Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Index 4 is product 105; the failure must leave it not downloaded, the button at Download
		// and no database row.
		assertFalse(CustomPDFViewerActivity.pdfInfoCache.get(4).isDownloaded());
		assertEquals("Download", button(R.id.download).getText().toString());
		assertEquals(0, new AppDBManager(activity).getReadableDatabase().rawQuery("SELECT * FROM magazines", null).getCount());

		setNetwork(false);
		tap("appeals", "102");
		button(R.id.download).performClick();
		// The network check answers at once, so the alert is there without waiting.
		assertEquals("No Data connection available.", alert());
	}

	@Test
	public void buyAnswersUnpaidUnlessTheStoreSaysOwned() throws Exception {
		String path = server.url() + UPLOADS + "autumn.pdf";
		tap("disclosure", "103");
		// A paid edition shows its price on the button.
		assertEquals("Buy \u00A34.99", button(R.id.download).getText().toString());
		button(R.id.download).performClick();
		// Advances the looper clock four seconds for delayed work; while the item isn't owned, no
		// download may be counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(server.downloadCounts.get(path));

		// The guid saved in preferences becomes the last part of the purchase record checked
		// below.
		OneComAppPrefs.getSingleInstance().getAppPrefs().edit().putString("guid", "guid-7").commit();
		((AppDelegate) activity.getApplication()).getmHelper().setOwned("com.galderio.litigator.autumn");
		// Once the store reports the SKU owned, buying records the purchase and downloads the
		// edition once.
		button(R.id.download).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		idleUntil(() -> server.downloadCounts.get(path) != null && server.purchases.size() > 0);
		assertTrue(server.purchases.contains("aba8fa788f1bfcb76c3d6c8465def2db|com.galderio.litigator.autumn|guid-7"));
		assertEquals(1, (int) server.downloadCounts.get(path));
	}

	@Test
	public void subscribeOpensSubscriptionScreenWithTexts() throws Exception {
		tap("contract", "101");
		CustomPDFViewerActivity.isBillingSupported = false;
		button(R.id.subscribe).performClick();
		// With billing unsupported, subscribe shows the billing error alert.
		assertEquals("Error: " + activity.getString(R.string.billingError), alert());

		CustomPDFViewerActivity.isBillingSupported = true;
		// The replaced texts reach the subscription screen built from the started intent, and the
		// empty forgot-password URL hides its link.
		activity.text = new DynamicText();
		activity.text.setSubscriptionText1("Subscribe for a year");
		button(R.id.subscribe).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SubscriptionScreen screen = Robolectric.buildActivity(SubscriptionScreen.class, intent).setup().get();
		assertEquals("Subscribe for a year", ((TextView) screen.findViewById(R.id.subscriptionText1)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.forgotPassword).getVisibility());

		setNetwork(false);
		button(R.id.subscribe).performClick();
		// Without network, subscribe reports the missing connection in an alert.
		assertEquals("Network connection not available.", alert());
	}

	@Test
	public void advertShowsWhenAppComesBackToForeground() throws Exception {
		// Same path as DialogForFullScreenAdvert.BIG_IMAGES; the one image written there is what
		// the advert shows.
		File bigImages = new File("/data/data/com.galderio.litigator//pdfreader/aba8fa788f1bfcb76c3d6c8465def2db/advertisementImages/BigImages/");
		bigImages.mkdirs();
		Files.write(new File(bigImages, "advert.png").toPath(), Files.readAllBytes(new File(System.getProperty("stub.data"),
				"mastheadImages/aba8fa788f1bfcb76c3d6c8465def2db/ipad/masthead.png").toPath()));
		// Stopping the only activity brings AppDelegate's count to zero, and starting it again
		// sets the foreground flag, after which the screen starts the advert.
		controller.pause().stop().restart().start().resume();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DialogForFullScreenAdvert.class.getName(), intent.getComponent().getClassName());
		DialogForFullScreenAdvert advert = Robolectric.buildActivity(DialogForFullScreenAdvert.class, intent).setup().get();
		// The image was decoded in onCreate during setup, so the folder can go before the checks.
		ResponseParser.deleteDirectory(bigImages);
		// The content frame's child is the ImageView that setContentView put there.
		View image = advert.findViewById(android.R.id.content);
		assertEquals("advert.png", ((ViewGroup) image).getChildAt(0).getContentDescription());
		((ViewGroup) image).getChildAt(0).performClick();
		assertTrue(advert.isFinishing());
	}
}
