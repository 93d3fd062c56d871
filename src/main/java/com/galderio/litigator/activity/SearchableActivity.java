/*
 * Runs the magazine search screen: a search box in the action bar sends the submitted query to the
 * server, and the matching pages are listed. Tapping a result looks up its magazine in
 * CustomPDFViewerActivity.pdfInfoCache by product id. A downloaded magazine is decrypted by
 * showLoader and opened in DocumentActivity at the matching page with the query. Any other
 * magazine gets a preview dialog with download, buy or subscribe actions. That dialog fills shared
 * fields (preView, preWebView, activityIndicator, downloadButton, price, indexValue) which
 * DownloadPreview and DownloadFileFromURL read later, so it must be built before those tasks
 * finish.
 */
package com.galderio.litigator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.artifex.mupdf.mini.DocumentActivity;
import com.flurry.android.FlurryAgent;
import com.galderio.litigator.AppDelegate;
import com.galderio.litigator.R;
import com.galderio.litigator.adapters.SearchBaseAdapter;
import com.galderio.litigator.billing.IabHelper;
import com.galderio.litigator.billing.IabResult;
import com.galderio.litigator.billing.Purchase;
import com.galderio.litigator.constants.Constants;
import com.galderio.litigator.db.AppDBManager;
import com.galderio.litigator.model.DynamicText;
import com.galderio.litigator.model.PdfInfo;
import com.galderio.litigator.model.SearchPdf;
import com.galderio.litigator.util.Decompress;
import com.galderio.litigator.util.LazyListAdapter;
import com.galderio.litigator.util.OneComAppPrefs;
import com.galderio.litigator.util.PdfServerRequest;
import com.galderio.litigator.util.ResponseParser;
import com.galderio.litigator.util.Utility;
import com.galderio.litigator.util.ViewPagerAdapter;
import com.galderio.litigator.util.VolleyInterface;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchableActivity extends Activity implements AdapterView.OnItemClickListener, VolleyInterface {

	/**
	 * Database helper; every magazine that finishes downloading, or is shown as downloaded in the
	 * preview dialog, is written through addMagazines.
	 */
	AppDBManager db;
	SearchBaseAdapter searchAdapter;
	ListView lvSearchResultList;
	/**
	 * Static, so it outlives this activity instance; notifySuccess replaces the whole list with
	 * each new parse rather than appending to it.
	 */
	public static ArrayList<SearchPdf.AllSearchPdf> searchResultArrayList = new ArrayList<SearchPdf.AllSearchPdf>();

	private String response;
	private OneComAppPrefs appPrefs;
	private String regId;
	/**
	 * Overwritten by the background tasks with the "guid" preference before each server call.
	 */
	private String guid = "NEW";
	PdfServerRequest pdfServerRequest;
	/**
	 * Created fresh by each showProgress call; cancelProgress only dismisses the most recently
	 * created dialog.
	 */
	public ProgressDialog progressDialog;
	PdfInfo pdfInfo;
	Dialog dialog;
	public ViewPager preView;
	public WebView preWebView;
	public ProgressBar activityIndicator;
	public Button downloadButton;
	public Button subscribeButton;
	private IabHelper billingHelper = null;
	public DynamicText text;
	public TextView modifiedDate;
	public TextView price;
	/**
	 * Position in CustomPDFViewerActivity.pdfInfoCache of the item last shown in the preview
	 * dialog; DownloadFileFromURL.onPostExecute writes the new path and flags back at this index.
	 */
	private int indexValue;
	/**
	 * Target file of the latest DownloadFileFromURL, set in doInBackground and read again in
	 * onPostExecute.
	 */
	File pdfFile;
	/**
	 * Static holder for the item whose purchase flow is running, so the purchase listener and
	 * download() can find it after the billing screen returns.
	 */
	private static PdfInfo purchasePdfInfo;
	/**
	 * Last trimmed query, handed to the viewer as "searchtext" so the opened document can show the
	 * same search.
	 */
	public static String searchStr = "";
	/**
	 * Page number of the tapped result, handed to the viewer as the "pageno" extra.
	 */
	int searchPageNo;
	File previewFile;
	/**
	 * True while the preview dialog is open; the download tasks only relabel downloadButton to
	 * "View" when this is set.
	 */
	boolean isFromPreview = false;
	/**
	 * Screen size in pixels, read once in onCreate and used to size the preview dialog and its
	 * views.
	 */
	private int height = 0;
	private int width = 0;
	/**
	 * Base folder joined with "/pdfReader/..." below; the resulting double slash is harmless
	 * because java.io.File collapses repeated separators.
	 */
	String extStorageDirectory = "/data/data/com.galderio.litigator/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);

		// The action bar exists only from Honeycomb on; it is set to show the up arrow, with an
		// empty title, a replaced icon and a white background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("");
			getActionBar().setIcon(R.drawable.trans);

			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		}

		db = new AppDBManager(this);
		// The preferences singleton needs a context before getSingleInstance is called, so the
		// order of these two lines matters.
		OneComAppPrefs.setContext(this);
		appPrefs = OneComAppPrefs.getSingleInstance();

		height = getResources().getDisplayMetrics().heightPixels;
		width = getResources().getDisplayMetrics().widthPixels;

		initUI();
	}

	/**
	 * Non-cancelable, so the user waits until cancelProgress runs from
	 * getSearchResultPostExecuteMethod or notifyError.
	 */
	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading..");
		progressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // hides the title bar
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Precondition: showProgress must have run first, since progressDialog is used here without a
	 * null check.
	 */
	public void cancelProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the application flag reports a return from the background, the flag is cleared
		// first so the advert is launched only once per return. The full-screen advert starts only
		// if the big-image folder exists and holds at least one file.
		boolean isAppWentToBg = ((AppDelegate) getApplication()).getAppWentToForground();
		if (isAppWentToBg) {
			((AppDelegate) getApplication()).setAppWentToForground(false);
			File advertFolder = new File("/data/data/com.galderio.litigator//pdfreader/aba8fa788f1bfcb76c3d6c8465def2db/advertisementImages/BigImages/");
			if (advertFolder.exists()) {
				File[] files = advertFolder.listFiles();
				if (files != null && files.length > 0) {
					Intent intent = new Intent(getApplicationContext(), DialogForFullScreenAdvert.class);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}

	private void initUI() {

		lvSearchResultList = (ListView) findViewById(R.id.searchList);
		lvSearchResultList.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		// MenuItemCompat fetches the action view in a way that also works with the support library
		// menu items.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		// Expanding at once opens the search field as soon as the screen appears.
		searchMenuItem.expandActionView();

		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return false;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search field leaves the screen, so closing the search box closes
				// the activity.
				finish();
				return true;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newText) {

				// A new task is built for every submit, since an AsyncTask instance can execute
				// only once.
				new GetSearchResult(newText).execute();

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false lets the SearchView apply its default behaviour while typing;
				// searches run only on submit.
				return false;
			}
		});

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home (up) item acts, by closing the screen; true is returned for every item, so
		// no menu item is passed on.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

	private void doSearch(String query) {
		new GetSearchResult(query).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent();
	}

	/**
	 * Called from onNewIntent. A search intent runs the query; a view intent must end its URI in a
	 * numeric id, because Long.parseLong throws NumberFormatException otherwise.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			doSearch(query);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			long id = Long.parseLong(data.getLastPathSegment());

			addSymbol(id);

			finish();
		}
	}

	private void addSymbol(long id) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without a tag are ignored. The result object itself is stored as the tag of the
		// magName text view, and its pageNo string must be numeric for parseInt.
		if (view.getTag() != null) {
			TextView magName = (TextView) view.findViewById(R.id.magName);
			SearchPdf.AllSearchPdf searchResult = (SearchPdf.AllSearchPdf) magName.getTag();
			searchPageNo = Integer.parseInt(searchResult.pageNo);
			Log.d("Message", "searchPageNo : " + searchPageNo);
			pdfInfo = null;
			// Linear scan; the first cache entry whose trimmed product id equals the result's id
			// wins. If none matches, the tap does nothing.
			for (int i = 0; i < CustomPDFViewerActivity.pdfInfoCache.size(); i++) {
				if (searchResult.productId.equals(CustomPDFViewerActivity.pdfInfoCache.get(i).getProductId().trim())) {
					pdfInfo = CustomPDFViewerActivity.pdfInfoCache.get(i);
					break;
				}
			}
			if (pdfInfo != null) {
				// A downloaded magazine is decrypted and opened straight away; otherwise the
				// preview dialog is built with the entry's cache position, which becomes
				// indexValue.
				if (pdfInfo.isDownloaded()) {
					File file = new File(pdfInfo.getAbsolutePath());
					new showLoader().execute(file, pdfInfo);

				} else {
					displayPreviewDialog(pdfInfo, CustomPDFViewerActivity.pdfInfoCache.indexOf(pdfInfo)).show();
				}
			}
		}

	}

	/**
	 * Builds the preview dialog and chooses what to show. Preview images listed in Preview.txt go
	 * to the pager. An ImageGallery.html only leads to the thumbnail. If online and previews are
	 * allowed, any cached thumbnail is shown and DownloadPreview starts. Otherwise a placeholder
	 * appears. Buttons, price and date are set last.
	 */
	public Dialog displayPreviewDialog(final PdfInfo pdfInfo, int position) {
		indexValue = position;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // hides the title bar
		dialog.setContentView(R.layout.magzine_info_new);

		// Example: on a 1080x1920 screen the dialog is 972x1824, and the pager and web view below
		// are each 1363 pixels tall.
		int w = (int) (width * (0.9));
		int h = (int) (height * 0.95);

		dialog.getWindow().setLayout(w, h);
		dialog.setCancelable(false);
		preView = (ViewPager) dialog.findViewById(R.id.cover);
		isFromPreview = true;
		preWebView = (WebView) dialog.findViewById(R.id.cover_webview);

		// allow access to plugins
		preWebView.getSettings().setJavaScriptEnabled(true);
		preWebView.setHorizontalScrollBarEnabled(false);
		preWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		ViewGroup.LayoutParams pagerParams = preView.getLayoutParams();

		pagerParams.height = (int) (height * 0.71);
		preView.setLayoutParams(pagerParams);

		ViewGroup.LayoutParams webViewParams = preWebView.getLayoutParams();

		webViewParams.height = (int) (height * 0.71);
		preWebView.setLayoutParams(webViewParams);

		preWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		// A preview flag of "0" consumes every touch, so the content cannot be scrolled or paged;
		// "1" or any other value lets the touch through.
		preWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (pdfInfo.isPreviewAvailable().equals("0")) {
					return true;
				} else if (pdfInfo.isPreviewAvailable().equals("1")) {
					return false;
				}

				return false;

			}
		});

		preView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (pdfInfo.isPreviewAvailable().equals("0")) {
					return true;
				} else if (pdfInfo.isPreviewAvailable().equals("1")) {
					return false;
				}

				return false;

			}
		});

		// Dims the activity behind the dialog to 70%; FLAG_DIM_BEHIND must be set for dimAmount to
		// take effect.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.7f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activityIndicator = (ProgressBar) dialog.findViewById(R.id.activityIndicator);

		String dirPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/";
		File previewFolder = new File(dirPath);

		// listFiles returns null when the folder does not exist or is not a directory, which is
		// how "not yet downloaded" is detected.
		if (previewFolder.listFiles() != null) { // preview files are
													// downloaded

			String textPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/" + "Preview.txt";
			if (new File(textPath).exists()) { // text file lists the
												// preview image names
				preView.setVisibility(View.VISIBLE);
				preWebView.setVisibility(View.INVISIBLE);
				loadImagesInViewPager(pdfInfo, dirPath, null);
			} else {

				preView.setVisibility(View.INVISIBLE);
				preWebView.setVisibility(View.VISIBLE);

				String previewpath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/" + "ImageGallery.html";

				// Although a gallery page exists, only the single thumbnail is loaded into the
				// pager here; the web view stays hidden.
				if (new File(previewpath).exists()) { // html gallery found,
														// show the thumbnail
					preWebView.setVisibility(View.INVISIBLE);
					preView.setVisibility(View.VISIBLE);
					String newDirPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
					loadImagesInViewPager(pdfInfo, null, newDirPath);
				} else {

					if (((AppDelegate) getApplicationContext()).isNetworkAvailable(this)) {

						// If the thumbnail is already cached it is shown at once, but
						// DownloadPreview is always started so the full preview replaces it when
						// unpacked.
						if (pdfInfo.isPreviewAvailable().equals("1")) {

							String previewImagePath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();

							File file = new File(previewImagePath);
							if (file.exists()) {

								preWebView.setBackgroundColor(Color.TRANSPARENT);
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								loadImagesInViewPager(pdfInfo, null, previewImagePath);
							}
							new DownloadPreview().execute(pdfInfo);
						} else {

							// Magazines without a preview show the shared placeholder image if it
							// was downloaded, else the bare name "preview.png" handed to the
							// adapter.
							String noPreviewCover = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/PreviewImages/android-nopreviewimage.jpg";
							if (new File(noPreviewCover).exists()) {
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								loadImagesInViewPager(pdfInfo, null, noPreviewCover);
							} else {
								preWebView.setBackgroundColor(Color.WHITE);
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								loadImagesInViewPager(pdfInfo, null, "preview.png");
							}
						}
					} else {
						preWebView.setBackgroundColor(Color.WHITE);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null, "internetImage.png");
					}

				}
			}
		} else {// preview files are not present

			// Same fallback chain as above, used when the product's preview folder has not been
			// created yet.
			if (((AppDelegate) getApplicationContext()).isNetworkAvailable(this)) {

				if (pdfInfo.isPreviewAvailable().equals("1")) {
					preView.setVisibility(View.INVISIBLE);
					preWebView.setVisibility(View.VISIBLE);

					String imagePath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();

					File file = new File(imagePath);
					if (file.exists()) {
						preWebView.setBackgroundColor(Color.TRANSPARENT);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null, imagePath);
					}

					new DownloadPreview().execute(pdfInfo);
				} else {

					String noPreviewCover = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/PreviewImages/android-nopreviewimage.jpg";
					if (new File(noPreviewCover).exists()) {
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null, noPreviewCover);
					} else {
						preWebView.setBackgroundColor(Color.WHITE);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null, "preview.png");
					}
				}

			} else {

				preView.setVisibility(View.VISIBLE);
				preWebView.setVisibility(View.INVISIBLE);
				loadImagesInViewPager(pdfInfo, null, "internetImage.png");

			}

		}

		downloadButton = (Button) dialog.findViewById(R.id.download);

		subscribeButton = (Button) dialog.findViewById(R.id.subscribe);
		// The subscribe button appears only when the global subscription flag is on.
		if (Constants.isSubscription) {
			subscribeButton.setVisibility(View.VISIBLE);
		} else {
			subscribeButton.setVisibility(View.INVISIBLE);
		}

		subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening the subscription screen needs both a network connection and billing
				// support. The optional label texts are forwarded only when the dynamic text has
				// been loaded.
				boolean isConnected = ((AppDelegate) getApplicationContext()).isNetworkAvailable(SearchableActivity.this);
				if (isConnected) {
					if (CustomPDFViewerActivity.isBillingSupported) {
						Intent intent = new Intent(SearchableActivity.this, SubscriptionScreen.class);

						if (text != null) {
							intent.putExtra("SubscriptionText1", text.getSubscriptionText1());
							intent.putExtra("SubscriptionText2", text.getSubscriptionText2());
							intent.putExtra("LoginText1", text.getLoginText1());
							intent.putExtra("LoginText2", text.getLoginText2());
							intent.putExtra("UserName", text.getUsernameLabel());
							intent.putExtra("Password", text.getPasswordLabel());
							intent.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());
						}
						startActivity(intent);
					} else {
						complain(getResources().getString(R.string.billingError));
					}
				} else {
					Utility.alert("Network connection not available.", SearchableActivity.this);
				}
			}
		});

		modifiedDate = (TextView) dialog.findViewById(R.id.date);
		price = (TextView) dialog.findViewById(R.id.price);
		Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the flag stops a download that finishes later from relabelling the
				// closed dialog's button.
				isFromPreview = false;
				dialog.dismiss();
			}
		});

		// The price view is hidden here in both cases; setBtnDetails makes it visible again for
		// free or owned items.
		if (pdfInfo.getPrice().equals("0")) {
			price.setText("");
			price.setVisibility(View.INVISIBLE);
		} else {
			price.setVisibility(View.INVISIBLE);
		}
		modifiedDate.setText(pdfInfo.getIssueDate());

		if (pdfInfo.isDownloaded()) {
			// The already-downloaded magazine is written to the database again before its button
			// is turned into "View".
			db.addMagazines(pdfInfo);

			downloadButton.setText("View");
			downloadButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View viewArg) {

					File file = new File(pdfInfo.getAbsolutePath());

					new showLoader().execute(file, pdfInfo);

				}
			});

		} else {

			// For anything not downloaded, the label and action depend on price and ownership,
			// decided in setBtnDetails.
			setBtnDetails(downloadButton, pdfInfo);
		}

		return dialog;
	}

	void complain(String message) {

		Utility.alert("Error: " + message, SearchableActivity.this);
	}

	/**
	 * Exactly one source is used: with coverPath null the images come from dirPath via
	 * Preview.txt, otherwise the single coverPath is shown. The pager always gets at least one
	 * entry, because "preview.png" is added whenever nothing else is found.
	 */
	private void loadImagesInViewPager(final PdfInfo pdfInfo, String dirPath, String coverPath) {

		ViewPagerAdapter pagerAdapter = null;
		ArrayList<String> previewList = new ArrayList<String>();

		if (coverPath == null) {

			File folder = new File(dirPath);

			if (folder.listFiles() != null) {
				String textPath = dirPath + "Preview.txt";
				String str = readFromFile(textPath);
				JSONObject obj;
				try {
					obj = new JSONObject(str);
					int m = obj.length();
					// Preview.txt must be a JSON object keyed "1" to "n". For
					// {"1":"a.jpg","2":"b.jpg"} the length is 2, giving dirPath+"a.jpg" and
					// dirPath+"b.jpg", each kept only if the file exists. A gap in the keys makes
					// getString throw, which adds the fallback after any images already collected.
					for (int pos = 1; pos <= m; pos++) {
						String imagName = obj.getString("" + pos);
						String filePath = dirPath + imagName;
						if (new File(filePath).exists()) {
							previewList.add(dirPath + imagName);

						}
					}
					if (previewList.size() == 0) {
						previewList.add("preview.png");
					}
				} catch (JSONException e) {
					Log.e("JSON EXCEPTION", "in loadImagesInViewPager");
					previewList.add("preview.png");
				}
			} else {
				previewList.add("preview.png");
			}

		} else {
			previewList.add(coverPath);
		}
		pagerAdapter = new ViewPagerAdapter(SearchableActivity.this, previewList, pdfInfo);
		preView.setAdapter(pagerAdapter);
	}

	/**
	 * Returns the whole file as one string with the line breaks dropped, or "" if the file is
	 * missing or cannot be read.
	 */
	private String readFromFile(String PATH) {
		String ret = "";
		try {
			FileInputStream inputStream = new FileInputStream(PATH);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}
		return ret;
	}

	private void setBtnDetails(final Button downloadButton, final PdfInfo pdfInfo) {

		Purchase inventoryItem = null;
		// A purchase is looked up by the item's store identifier only when the app already holds a
		// purchased inventory.
		if (((AppDelegate) getApplicationContext()).getPurchasedInventory() != null) {
			inventoryItem = ((AppDelegate) getApplicationContext()).getPurchasedInventory().getPurchase(pdfInfo.getIdentifier());
		}

		// Free or owned items get a Download button. Everything else is shown as a purchase, using
		// the store's localized price when the SKU details are known, else a pound sign before the
		// magazine's own price.
		if (pdfInfo.isFree() || (inventoryItem != null && verifyDeveloperPayload(inventoryItem))) {
			downloadButton.setText("Download");
			price.setVisibility(View.VISIBLE);
			downloadButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View viewArg) {
					// The label becomes "View" once DownloadFileFromURL finishes while the dialog
					// is open, so the same button then opens the magazine instead of downloading
					// again.
					if (SearchableActivity.this.downloadButton.getText().toString().equals("View")) {
						CustomPDFViewerActivity.LOG.debug("User tap on View button : Product Infor" + pdfInfo.toString());

						File file = new File(pdfInfo.getAbsolutePath());
						new showLoader().execute(file, pdfInfo);
					} else {
						CustomPDFViewerActivity.LOG.debug("User tap on Downloaded button : Product Infor" + pdfInfo.toString());
						boolean isConnected = ((AppDelegate) getApplicationContext()).isNetworkAvailable(SearchableActivity.this);

						if (isConnected) {
							// Items flagged "1" as subscriber-only are never downloaded from this
							// button; the user gets a message instead.
							if (!pdfInfo.getIsSubscribeOnly().equals("1")) {
								new DownloadFileFromURL().execute(pdfInfo, downloadButton);
							} else {
								displayDialog("This edition is only available to subscribers").show();
							}
						} else {
							displayDialog("No Data connection available.").show();

						}

					}
				}
			});
		} else {

			if (((AppDelegate) getApplicationContext()).getInventory() != null) {
				if (((AppDelegate) getApplicationContext()).getInventory().getSkuDetails(pdfInfo.getIdentifier()) != null) {
					downloadButton.setText("Buy " + ((AppDelegate) getApplicationContext()).getInventory().getSkuDetails(pdfInfo.getIdentifier()).getPrice());
				} else {
					downloadButton.setText("Buy \u00A3" + pdfInfo.getPrice());
				}
			}

			else {
				downloadButton.setText("Buy \u00A3" + pdfInfo.getPrice());
			}
			price.setVisibility(View.INVISIBLE);
			downloadButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View viewArg) {

					// The item is kept in the static field before the billing flow starts, since
					// the result comes back later through mPurchaseFinishedListener.
					purchasePdfInfo = pdfInfo;
					billingHelper = ((AppDelegate) getApplicationContext()).getmHelper();
					try {
						if (!pdfInfo.isDownloaded()) {
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("Identifier", pdfInfo.getIdentifier());
							articleParams.put("Price", pdfInfo.getPrice());
							// Sends an analytics event with the identifier and price before the
							// purchase screen is shown.
							FlurryAgent.logEvent("RetailPurchase", articleParams);

							CustomPDFViewerActivity.LOG.debug("User tap on Buy button of purchase edition : Product Info" + pdfInfo.toString());
							// 10002 is the request code for this purchase; the developer payload
							// is the empty string.
							billingHelper.launchPurchaseFlow(SearchableActivity.this, pdfInfo.getIdentifier(), 10002, mPurchaseFinishedListener, "");
						} else {
							CustomPDFViewerActivity.LOG.debug("User tap on download button of purchase edition : Product Info" + pdfInfo.toString());
							File file = new File(pdfInfo.getAbsolutePath());

							new showLoader().execute(file, pdfInfo);

						}
					} catch (Exception e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SearchableActivity.this);
						builder.setMessage(R.string.billingError).setTitle("Error").setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}

	}

	/**
	 * Returns the dialog unshown; callers call show() themselves.
	 */
	private AlertDialog displayDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		return builder.create();
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("GridAdapter", "Purchase finished: " + result + ", purchase: " + purchase);
			CustomPDFViewerActivity.LOG.debug("Purchase finished: " + result + ", purchase: " + purchase);

			// An already-owned item is reported to the server through purchasedPdf and then
			// downloaded, just like a fresh purchase.
			if (result.getResponse() == 7) { // item already owned

				new purchasedPdf().execute(purchasePdfInfo);

				download();
				return;

			} else if (result.isFailure()) {
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {

				return;
			}
			download();
			Log.d("GridAdapter", "Purchase successful.");
			CustomPDFViewerActivity.LOG.debug("Purchase successful.");

		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * Waits 3000 ms on the calling thread's looper. Then every cache entry with the purchased
	 * product id, not only the first, is marked downloaded and the file download starts;
	 * doInBackground reads only the first argument.
	 */
	public void download() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < CustomPDFViewerActivity.pdfInfoCache.size(); i++) {
					if (CustomPDFViewerActivity.pdfInfoCache.get(i).getProductId().equals(purchasePdfInfo.getProductId().trim())) {
						CustomPDFViewerActivity.pdfInfoCache.get(i).setIsDownloaded(true);
					}
				}
				new DownloadFileFromURL().execute(purchasePdfInfo, null, null);

			}
		}, 3000);
	}

	public class purchasedPdf extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {

			// The server call is skipped when no guid is stored ("ERROR" is the default); network
			// failures are only printed.
			PdfInfo p = (PdfInfo) params[0];
			if (appPrefs != null) {

				guid = appPrefs.getAppPrefs().getString("guid", "ERROR");
			}
			try {
				if (!guid.equals("ERROR")) {
					PdfServerRequest.productPurchase("aba8fa788f1bfcb76c3d6c8465def2db", p.getIdentifier(), guid, SearchableActivity.this);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Decrypts a downloaded magazine off the main thread and then opens it in the viewer; the wait
	 * dialog is created with the task, so the task must be built on the main thread.
	 */
	public class showLoader extends AsyncTask<Object, Void, Void> {
		PdfInfo pdfInfo;
		ProgressDialog loaderDialog = new ProgressDialog(SearchableActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!loaderDialog.isShowing()) {

				loaderDialog.setMessage("Please Wait..");
				loaderDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // hides the title bar
				loaderDialog.setCancelable(false);
				loaderDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Object... params) {

			File file = (File) params[0];
			pdfInfo = (PdfInfo) params[1];

			CustomPDFViewerActivity.LOG.debug("User tap on Thumbnail of magazine to view pdf in search : Product Info" + pdfInfo.toString());
			// Decryption runs in the background because it reads the whole file, which could block
			// the UI for large magazines.
			CustomPDFViewerActivity.decryptFile(file, SearchableActivity.this);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (loaderDialog != null && loaderDialog.isShowing()) {
				loaderDialog.dismiss();
			}

			// The viewer is pointed at tempdecoded.pdf in the app's files folder. That path and
			// the encrypted file's path are also saved in the pdfInformation preferences.
			Uri uri = Uri.parse(SearchableActivity.this.getApplicationContext().getFilesDir() + "/tempdecoded.pdf");
			String decodedPath = SearchableActivity.this.getApplicationContext().getFilesDir() + "/tempdecoded.pdf";
			SharedPreferences pdfPrefs = SearchableActivity.this.getApplicationContext().getSharedPreferences("pdfInformation", Context.MODE_PRIVATE);
			SharedPreferences.Editor pref_editor = pdfPrefs.edit();
			Log.d("uri start Activity", "" + decodedPath);
			pref_editor.putString("uri_value", decodedPath);
			pref_editor.putString("file", pdfInfo.getAbsolutePath());
			// commit() writes synchronously, so the preferences are stored before the viewer
			// activity starts and reads them.
			pref_editor.commit();
			Intent intent = new Intent(SearchableActivity.this, DocumentActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("pageno", searchPageNo);
			intent.putExtra("searchtext", searchStr);
			intent.setData(uri);
			intent.putExtra("file", pdfInfo.getAbsolutePath());
			startActivity(intent);

		}

	}

	/**
	 * Downloads a magazine with a percentage dialog, then saves it, unzips it when needed,
	 * encrypts it, and records the new state in the cache and the database.
	 */
	public class DownloadFileFromURL extends AsyncTask<Object, String, String> {
		private static final String TAG = "DownloadFileFromURL";
		ProgressDialog pDialog;
		PdfInfo pdfInfo;
		boolean fileNotFound = false;
		boolean isTimeout = false;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Disk space ", AppDelegate.getAvailableInternalMemorySize());
			pDialog = new ProgressDialog(SearchableActivity.this);
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(Object... params) {
			try {
				LazyListAdapter.isDownloading = true;
				pdfInfo = (PdfInfo) params[0];
				CustomPDFViewerActivity.LOG.debug("User tap to open pdf in search activity: pdf info : " + pdfInfo.toString());

				String serverPath = pdfInfo.getPdfFileServerPath();

				URL url = new URL(serverPath);
				URLConnection conection = url.openConnection();
				// The 20-second limit covers only connecting; reads have no timeout set here.
				conection.setConnectTimeout(20000);
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				File file;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/");
				} else {
					file = getCacheDir(); // app cache directory

				}

				if (!file.exists()) {
					file.mkdirs(); // create the directory if missing
				}

				Log.d(TAG, file.getAbsolutePath() + " :::: " + file.getCanonicalPath() + " ::: Dir exists ::: " + file.exists());
				CustomPDFViewerActivity.LOG.debug(file.getAbsolutePath() + " :::: " + file.getCanonicalPath() + " ::: Dir exists ::: " + file.exists());

				// Zip downloads keep the server's file name; PDFs get the modified name plus
				// product id, e.g. name "Law", id "42" gives "Law42.pdf".
				if (serverPath.endsWith(".zip")) {
					String[] parts = serverPath.split("/");
					String filename = parts[parts.length - 1];
					pdfFile = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + filename);
					CustomPDFViewerActivity.LOG.debug("\nStart Downloading Zip....");
				} else if (serverPath.endsWith(".pdf")) {
					pdfFile = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + pdfInfo.getModifiedNameForPdfPath() + pdfInfo.getProductId() + ".pdf");
					CustomPDFViewerActivity.LOG.debug("\nStart Downloading PDF....");
				}
				Log.d(TAG, "Server Path ::: " + serverPath);
				CustomPDFViewerActivity.LOG.debug("Server Path ::: " + serverPath);
				CustomPDFViewerActivity.LOG.debug("Local Path ::: " + pdfFile.getPath());
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// Output stream to write the file
				OutputStream output = new FileOutputStream(pdfFile);
				byte data[] = new byte[1024];

				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);

				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				CustomPDFViewerActivity.LOG.debug("Reading: ", "Reading all magazines..");
			} catch (FileNotFoundException e) {
				fileNotFound = true;
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG.error("\nFileNotFoundException While Downloading file from server...");
			} catch (SocketTimeoutException | SocketException e) {
				CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading file from server...");
				isTimeout = true;

			} catch (Exception e) {
				fileNotFound = true;
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG.error("\nException While Downloading file from server...");
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// A lost connection only shows a toast; no cache, database or file state is changed.
			if (isTimeout) {
				Toast.makeText(SearchableActivity.this, "Data Connection Lost", Toast.LENGTH_LONG).show();
				pDialog.dismiss();

			} else {
				File pdfFolder = new File(extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf");

				String[] parts = pdfInfo.getPdfFileServerPath().split("/");
				String filename = parts[parts.length - 1];
				if (fileNotFound) {
					// nothing was downloaded: the magazine stays as it was
				} else if (!filename.endsWith(".pdf")) {
					// Strips the last extension, e.g. "issue12.zip" becomes "issue12"; the archive
					// is unpacked into a folder of that name and must hold issue12/issue12.pdf,
					// the path recorded below.
					String folderName = filename.replaceFirst("[.][^.]+$", "");
					File dir = new File(getFilesDir(), extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + folderName);

					if (!dir.exists()) {
						dir.mkdirs();
					}
					// unzip the downloaded archive

					Decompress d = new Decompress(pdfFolder.toString() + "/" + filename, pdfFolder.toString() + "/" + folderName + "/");
					d.unzip();
					// A .nomedia file keeps the Android media scanner from indexing the magazine
					// folder.
					File f = new File(pdfFolder, ".nomedia");
					try {
						if (!f.exists()) {
							f.createNewFile();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// The archive is deleted after unpacking, leaving only the extracted folder.
					new File(pdfFolder.toString() + "/" + filename).delete();

					pdfInfo.setAbsolutePath("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + folderName + "/" + folderName + ".pdf");

					pdfInfo.setIsZip(true);
					pdfInfo.setIsDownloaded();
					// The flag is reset first so the check below encrypts the freshly unpacked
					// PDF, and it is set true only if that file was actually found.
					pdfInfo.setEncrypted(false);

					if (!pdfInfo.isEncrypted()) {
						File unzippedPdf = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + folderName + "/" + folderName + ".pdf");
						if (unzippedPdf.exists()) {
							CustomPDFViewerActivity.encryptFile(unzippedPdf, SearchableActivity.this);
							pdfInfo.setEncrypted(true);
						}
					}

					// The cache entry at indexValue, set by the preview dialog, receives the same
					// path and flags so the list shows the magazine as stored.
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setAbsolutePath(extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/" + folderName + "/" + folderName + ".pdf");
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setEncrypted(pdfInfo.isEncrypted());
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(true);
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(true);

					if (isFromPreview) {
						downloadButton.setText("View");
					}

				} else if (filename.endsWith(".pdf")) {

					if (pdfFile != null) {
						pdfInfo.setAbsolutePath(pdfFile.getAbsolutePath());
					}
					pdfInfo.setIsZip(false);
					pdfInfo.setIsDownloaded();
					pdfInfo.setEncrypted(false);

					if (!pdfInfo.isEncrypted()) {
						// The plain downloaded PDF is encrypted in place, and its absolute path
						// becomes the stored location.
						CustomPDFViewerActivity.encryptFile(pdfFile, SearchableActivity.this);
						pdfInfo.setEncrypted(true);
					}

					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setAbsolutePath(pdfFile.getAbsolutePath());
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setEncrypted(true);
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(false);
					CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(false);

					if (isFromPreview) {
						downloadButton.setText("View");
					}

				}
				// Only successful downloads reach the database, and the cache entry at indexValue
				// is what gets stored.
				if (!fileNotFound) {
					db.addMagazines(CustomPDFViewerActivity.pdfInfoCache.get(indexValue));

					CustomPDFViewerActivity.LOG.debug("Magazine Downlaoded Successfully and added to DB : on Searchable Activity : Product Id" + CustomPDFViewerActivity.pdfInfoCache.get(indexValue).getProductId());
				}

				if (fileNotFound) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(SearchableActivity.this);
					builder1.setMessage("Error occured while downloading magazine. Please enable the storage permission and try later.").setTitle("File Not Found").setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

						}
					});

					AlertDialog alert1 = builder1.create();
					alert1.show();
				} else {
					// A successful download clears the item's "new" mark and reports the download
					// to the server.
					if (pdfInfo.getIsNew().equals("1")) {
						pdfInfo.setIsNew("0");

					}
					new UpdateDownloadCount().execute(pdfInfo.getPdfFileServerPath());

				}

				pDialog.dismiss();
			}

		}

	}

	/**
	 * Both branches rebind the adapter so old results are cleared; an empty list also shows a "not
	 * found" alert. The progress dialog is dismissed either way.
	 */
	public void getSearchResultPostExecuteMethod(String result) {
		if (searchResultArrayList.size() > 0) {
			searchAdapter = new SearchBaseAdapter(this, searchResultArrayList);
			lvSearchResultList.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();

		} else {
			searchAdapter = new SearchBaseAdapter(this, searchResultArrayList);
			lvSearchResultList.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			Utility.alert("Magazines Not found", this);
		}
		cancelProgress();
	}

	@Override
	public void notifySuccess(String result) {
		// Replaces the static result list with the parsed response before binding it to the list
		// view.
		searchResultArrayList = ResponseParser.parseAllSearchResponse(result);
		getSearchResultPostExecuteMethod(result);
	}

	@Override
	public void notifyError(VolleyError error) {
		// Dismisses the spinner started by GetSearchResult before showing the failure alert.
		cancelProgress();
		Utility.alert("Search failed. Please try again.", this);
	}

	public class GetSearchResult extends AsyncTask<Object, String, String> {

		private static final String TAG = "SearchResultFromURL";
		String searchString;
		ProgressDialog spinner = new ProgressDialog(SearchableActivity.this);

		/**
		 * A null query would throw here because of trim(); the trimmed text is also stored in the
		 * static searchStr for the viewer.
		 */
		public GetSearchResult(String searchString) {
			this.searchString = searchString.trim();
			searchStr = searchString.trim();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Object... params) {

			if (appPrefs != null) {

				// A missing stored guid is replaced with "NEW".
				guid = appPrefs.getAppPrefs().getString("guid", "ERROR");
				if (guid.equals("ERROR")) {
					guid = "NEW";

				}

			}

			try {
				// The call only issues the request; the answer arrives later through notifySuccess
				// or notifyError with this activity as listener, so null is returned when no
				// exception occurs.
				PdfServerRequest.getSearchResult(regId, searchString, SearchableActivity.this, SearchableActivity.this);
			} catch (SocketException e) {
				return e.toString();
			} catch (ClientProtocolException e) {
				CustomPDFViewerActivity.LOG.debug("ClientProtocolException while giving call to searchProduct webservice");
				return e.toString();
			} catch (IOException e) {
				CustomPDFViewerActivity.LOG.debug("IOException while giving call to searchProduct webservice");
				return e.toString();
			} catch (Exception e) {
				CustomPDFViewerActivity.LOG.debug(e + " while giving call to searchProduct webservice");
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result is the text of an exception thrown while sending the request; it
			// is wrapped so failures take the same notifyError path as Volley errors.
			if (result != null) { // the call failed
				notifyError(new VolleyError(result));
			}
		}
	}

	public class UpdateDownloadCount extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... serverPath) {
			try {
				// Any failure, including a missing preferences object, is ignored; an empty guid
				// is sent if none is stored.
				guid = appPrefs.getAppPrefs().getString("guid", "");
				PdfServerRequest.updateDownloadCount(serverPath[0], guid, SearchableActivity.this);

			} catch (Exception e) {

			}
			return null;
		}
	}

	/**
	 * Fetches a magazine's preview archive, unpacks it into Preview/<productId>/, and then shows
	 * either the listed images or the HTML gallery in the still-open dialog.
	 */
	public class DownloadPreview extends AsyncTask<Object, String, String> {
		ProgressDialog pDialog;
		PdfInfo pdfInfo;
		String colNumber;
		boolean fileNotFound = false;
		boolean isTimeout = false;

		/**
		 * Before starting background thread show the activity indicator
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog's spinner is shown instead of a progress dialog, so the preview loads
			// without blocking the screen.
			activityIndicator.setVisibility(View.VISIBLE);
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(Object... params) {
			try {
				pdfInfo = (PdfInfo) params[0];
				String previewPath = pdfInfo.getPreviewURL();

				URL url = new URL(previewPath);
				URLConnection conection = url.openConnection();
				conection.setConnectTimeout(10000);
				conection.connect();

				// getting file length
				int lenghtOfFile = conection.getContentLength();

				File file;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf//Preview/");
				} else {
					file = getCacheDir(); // app cache directory

				}

				if (!file.exists()) {
					file.mkdirs(); // create the directory if missing
				}

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// The archive keeps its server name, e.g. ".../p42.zip" is saved as
				// Preview/p42.zip.
				String[] parts = previewPath.split("/");
				String filename = parts[parts.length - 1];
				previewFile = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf//Preview/" + filename);
				CustomPDFViewerActivity.LOG.debug("\nStart Downloading Preview....");
				// Output stream to write the file
				OutputStream output = new FileOutputStream(previewFile);
				byte data[] = new byte[1024];

				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);

				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			} catch (FileNotFoundException e) {
				fileNotFound = true;
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG.error("\nFileNotFoundException While Downloading preview from server...");
			} catch (SocketTimeoutException | SocketException e) {
				CustomPDFViewerActivity.LOG.error("\nSocketException While Downloading preview from server...");
				// A socket error sets the viewer activity's static isAddDisplayed flag as well as
				// marking the timeout.
				CustomPDFViewerActivity.isAddDisplayed = true;
				isTimeout = true;
			} catch (Exception e) {
				CustomPDFViewerActivity.LOG.error("\nException While Downloading preview from server...");
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task unpack and show the preview
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if (isTimeout) {
				activityIndicator.setVisibility(View.GONE);
				Toast.makeText(SearchableActivity.this, "Data Connection Lost", Toast.LENGTH_LONG).show();

			} else {
				String tempPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview";

				File previewFolder = new File(tempPath);
				if (previewFile != null) {
					// Runs only when a preview file was recorded; the archive is unpacked into the
					// product's folder, which displayPreviewDialog later checks, and then deleted.
					String filename = previewFile.getName().replaceFirst("[.][^.]+$", "");

					File dir = new File(getFilesDir(), extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + filename);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// unpack into a folder named after the product id
					Decompress d = new Decompress(previewFolder.toString() + "/" + previewFile.getName() + "/", previewFolder.toString() + "/" + pdfInfo.getProductId() + "/");

					d.unzip();
					new File(previewFolder.toString() + "/" + previewFile.getName()).delete();
				}
				if (fileNotFound) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(SearchableActivity.this);
					builder1.setMessage("Preview Not Available").setTitle("File Not Found").setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

						}
					});

					AlertDialog alert1 = builder1.create();
					alert1.show();
				}
				activityIndicator.setVisibility(View.GONE);
				String dirPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/";

				String textPath = extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/" + "Preview.txt";
				// Preview.txt means separate images for the pager; without it the unpacked
				// ImageGallery.html is loaded from disk in the web view.
				if (new File(textPath).exists()) {
					preView.setVisibility(View.VISIBLE);
					preWebView.setVisibility(View.INVISIBLE);
					loadImagesInViewPager(pdfInfo, dirPath, null);

				} else {
					preView.setVisibility(View.INVISIBLE);
					preWebView.setVisibility(View.VISIBLE);

					preWebView.loadUrl("file://" + extStorageDirectory + "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Preview/" + pdfInfo.getProductId() + "/" + "ImageGallery.html");
					Log.d("Message", "initUI imagePath 1 : ");

				}

			}

		}

	}

}
