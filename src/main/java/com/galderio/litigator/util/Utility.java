/*
 * Static helpers for file copying and reading, for checking and downloading a serialized magazine
 * file from the server, for building drawer items, for looking up the app version, for dialogs,
 * email checks and mail intents, for view visibility and for choosing a data folder.
 * isFileExistsOnServer and DownloadFromUrl build the same remote name from a prefix plus
 * "apazine.ser", so the existence check can precede the download. compareDatesByCalendarMethods
 * answers a date-range question and also accumulates, across calls, which eligible magazine has
 * the latest modified date before the range, keeping that in static fields. DownloadMastheadLogo
 * is an AsyncTask that fetches and saves the masthead image off the main thread.
 */
package com.galderio.litigator.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galderio.litigator.R;
import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.model.Category;
import com.galderio.litigator.model.DrawerItem;
import com.galderio.litigator.model.PdfInfo;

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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Utility {
	/**
	 * Index passed with the PdfInfo most recently recorded as latest-modified by
	 * compareDatesByCalendarMethods; when dates tie, it is the last tied index seen.
	 */
	static int indexPositionOfPdfObject;

	/**
	 * Latest modified date seen so far among eligible magazines dated before the range start; it
	 * is null until the first such magazine and keeps its value across calls.
	 */
	static Date latestModifiedDateCal;
	/**
	 * The PdfInfo matching latestModifiedDateCal; it starts as an empty PdfInfo, not null.
	 */
	static PdfInfo pdfInfoObjectLatestModified = new PdfInfo();

	/**
	 * Base path under which DownloadMastheadLogo saves masthead.png.
	 */
	static String extStorageDirectory = "/data/data/com.galderio.litigator/";

	/**
	 * Maps the index of every magazine tied at latestModifiedDateCal to its modified-date string,
	 * in the order seen; it is cleared whenever a strictly later date appears.
	 */
	static LinkedHashMap<Integer, String> latestModifiedDatesByIndex = new LinkedHashMap<>();

	/**
	 * Copies the source file to the destination file.
	 * 
	 * @param sourceFile
	 * @param destinationFile
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean copyFile(File sourceFile, File destinationFile) throws IOException {
		// The early return is required because opening the FileOutputStream would truncate the
		// file before anything was read from it, destroying the source.
		if (sourceFile.getAbsolutePath()
				.equals(destinationFile.getAbsolutePath())) {
			return true;
		}
		InputStream in = new FileInputStream(sourceFile);
		OutputStream out = new FileOutputStream(destinationFile);
		byte[] buf = new byte[1024];
		int len;
		// Copies 1 KB chunks until read reports the end of the file; the method returns true
		// whenever it completes and throws on errors, so it never returns false.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;
	}

	/**
	 * Reads the file's lines and joins them without line separators.
	 * 
	 * @param path
	 * @return the file content, or an empty string if it can't be read
	 */
	public static String readFromFile(String path) {
		String ret = "";
		try {
			InputStream inputStream = new FileInputStream(path);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// readLine strips line terminators and nothing adds them back, so a file with the
				// lines "a" and "b" yields "ab".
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

		// Empty when the file is missing or unreadable, which callers can't tell apart from an
		// empty file.
		return ret;
	}

	public static boolean isFileExistsOnServer(String fileName) {
		try {
			// This is a static setting, so it turns off redirect following for every
			// HttpURLConnection created afterwards in the process, including
			// DownloadMastheadLogo's.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(
					"http://www.apps-host.example/v5/pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/"
					+ fileName + "apazine.ser").openConnection();
			// HEAD fetches only headers, so the file isn't transferred. Only a 200 counts as
			// present; a redirect (not followed here), a 404 or any exception gives false.
			con.setRequestMethod("HEAD");
			return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 
	 * @param categoryArrayList
	 * @return List<DrawerItem>
	 */
	public static List<DrawerItem> getRightDrawerListItems(Context context, ArrayList<Category> categoryArrayList) {
		// One DrawerItem per category, in list order, each with the same icon plus the category's
		// name and ID; an empty list gives an empty result.
		List<DrawerItem> listContainer = new ArrayList<DrawerItem>();

		for (int i = 0; i < categoryArrayList.size(); i++) {
			Category category = categoryArrayList.get(i);
			listContainer.add(new DrawerItem(R.drawable.side_menu_category_icon, category.categoryName,
					category.categoryID));
		}

		return listContainer;
	}

	/**
	 * Get the App versionCode
	 * 
	 * @param context
	 * @return int
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is the result when the package manager can't find this app's own package.
			return 0;
		}
	}

	/**
	 * Calculate latest dated Magazine.
	 * 
	 * @param pd
	 * @param startDate
	 * @param endDate
	 * @param modifiedDate
	 * @param pdfInfo
	 * @param indexPosition
	 * @return
	 */
	public static Boolean compareDatesByCalendarMethods(DateFormat pd, Date startDate, Date endDate,
			Date modifiedDate, PdfInfo pdfInfo, int indexPosition) {
		// The return value covers only the inclusive range check below; the static latest-modified
		// tracking further down is a separate side effect.
		Boolean isBetWeenTwoDates = false;

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		Calendar modifiedCal = Calendar.getInstance();

		startCal.setTime(startDate);
		endCal.setTime(endDate);
		modifiedCal.setTime(modifiedDate);

		// Both ends are excluded here and handled by the equality branch. All three Calendars come
		// from getInstance in the same call, so Calendar.equals in effect compares times. For
		// example, with start 10 and end 20, modified 15, 10 or 20 gives true and 25 gives false.
		if (modifiedCal.before(endCal) && modifiedCal.after(startCal)) {
			Log.d("#final isBetween restult Date = 2", "" + isBetWeenTwoDates);
			isBetWeenTwoDates = true;
		} else if (modifiedCal.equals(startCal) || modifiedCal.equals(endCal)) {
			isBetWeenTwoDates = true;
			Log.d("#final isBetween restult Date = 1", "" + isBetWeenTwoDates);
		} else {
			isBetWeenTwoDates = false;
			Log.d("#final isBetween restult Date = 3", "" + isBetWeenTwoDates);
		}

		// Only magazines with a non-empty identifier and with both the subscribe-only and special
		// flags equal to "0" take part in the tracking; others are only logged.
		if (!pdfInfo.getIdentifier().equals("")
				&& pdfInfo.getIsSubscribeOnly().equals("0")
				&& pdfInfo.getIsSpecialFlag().equals("0")) {

			// Tracks the newest modification strictly before the range start. With start 10:
			// modified 5 at index 0 sets latest 5 and the map {0}. Modified 8 at index 1 is later,
			// so it replaces latest and the map becomes {1}. Modified 8 at index 2 ties, so the
			// map becomes {1, 2} and the index and object fields point at index 2. A later call
			// with modified 6 changes nothing.
			if (modifiedDate.before(startDate)) {
				if (Utility.latestModifiedDateCal == null) {
					Utility.latestModifiedDateCal = modifiedDate;
					Utility.pdfInfoObjectLatestModified = pdfInfo;
					Utility.indexPositionOfPdfObject = indexPosition;
					
					latestModifiedDatesByIndex.put(indexPosition,
							pdfInfo.getModifiedDate());
				} else {
					// Dates earlier than the current latest are ignored; only strictly later or
					// equal dates reach the branches below.
					if (!modifiedDate.before(Utility.latestModifiedDateCal)) {

						if (modifiedDate.after(Utility.latestModifiedDateCal)) {

							Utility.latestModifiedDateCal = modifiedDate;
							Utility.pdfInfoObjectLatestModified = pdfInfo;

							// Clearing drops indices tied at the older date, so the map holds only
							// the newest ties.
							latestModifiedDatesByIndex.clear();
							latestModifiedDatesByIndex.put(indexPosition,
									pdfInfo.getModifiedDate());
							Utility.indexPositionOfPdfObject = indexPosition;
						} else if (modifiedDate.equals(Utility.latestModifiedDateCal)) {
							Utility.latestModifiedDateCal = modifiedDate;
							Utility.pdfInfoObjectLatestModified = pdfInfo;

							// Ties add to the map rather than replacing it, while the single
							// object and index fields follow the last tie.
							latestModifiedDatesByIndex.put(indexPosition,
									pdfInfo.getModifiedDate());
							Utility.indexPositionOfPdfObject = indexPosition;
						}
					}
				}
			}
		} else {
			Log.i("Magazine identifer is empty", "Magazine is free");
		}
		return isBetWeenTwoDates;
	}

	/**
	 * Downloads the pdf information from the server and stores it in a file
	 * named <b>apazine.ser</b>.
	 * 
	 * @param filePrefix
	 *            The file name prefix on the server.
	 * 
	 */
	public static void DownloadFromUrl(String filePrefix) {
		try {

			File root = new File("data/data/com.galderio.litigator/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/");

			// The directory must exist before the FileOutputStream below can create apazine.ser in
			// it.
			if (!root.exists()) {
				root.mkdirs();
			}

			// The remote name is filePrefix followed by "apazine.ser", the same name
			// isFileExistsOnServer checks.
			URL downloadURL = new URL("http://www.apps-host.example/v5/pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/"
					+ filePrefix + "apazine.ser");
			File downloadDestination = new File(root, "apazine.ser");

			/* Open a connection to that URL. */
			URLConnection URLConn = downloadURL.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */

			InputStream inputStream = URLConn.getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */

			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			// The whole response is held in memory before the destination is opened, so if the
			// download fails midway, the IOException skips the write and any existing apazine.ser
			// is kept; the buffer grows past its 5000-byte starting capacity as needed.
			while ((current = bufferedInputStream.read()) != -1) {

				baf.append((byte) current);
			}
			bufferedInputStream.close();
			/* Write the bytes read to the destination file. */
			FileOutputStream fos = new FileOutputStream(downloadDestination);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();

		} catch (IOException ex) {
			// Failures are only logged, so callers can't tell from this method whether the file
			// was updated.
			Log.d("DownloadManager", "Error: " + ex);
		}
	}

	/**
	 * Shows a dialog with the message and an OK button.
	 * 
	 * @param msg
	 * @param context
	 */
	public static void alert(String msg, Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(msg);
		// With a null listener, OK only dismisses the dialog.
		alert.setNeutralButton("OK", null);
		Log.d("Utility.java", "Showing alert dialog: " + msg);
		alert.create().show();
	}
	
	/**
	 * 
	 * @param email
	 */
	public static boolean isEmail(String email) {
		return (email.length() > 0 && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+"));
	}
	
	/**
	 * 
	 * @param context
	 * @param email
	 */
	public static void sendForgotPasswordEmail(Context context,String email){
		
		OneComAppPrefs.setContext(context);
		OneComAppPrefs.getSingleInstance();
		final Intent intent = new Intent(
			    Intent.ACTION_SENDTO);
		CustomPDFViewerActivity.isAddDisplayed = true;
		intent.setType("text/plain");
		// setData clears the type set just above, so the intent is resolved by its mailto: scheme
		// alone, which is what ACTION_SENDTO needs; the given address becomes the recipient.
		intent.setData(Uri.parse("mailto:"+email));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		
		intent.putExtra(Intent.EXTRA_SUBJECT, "The Litigator's Handbook - Forgot Password");
		// The chooser lets the user pick a mail app on each call.
		context.startActivity(Intent.createChooser(intent, "Send mail..."));
	}

	/**
	 * 
	 * @param text
	 * @param link
	 */
	public static void forgotPasswordVisibilityFunction(TextView text,String link) {
		// GONE takes no layout space; link must not be null.
		if(link.isEmpty()){
			text.setVisibility(View.GONE);
		}else{
			text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * @param customButton
	 * @param buttonText
	 * @param url
	 */
	public static void handleCustomButtonVisibilityAndText(TextView customButton,String buttonText,String url) {
		// Text is set only when the button is shown, so a hidden button keeps whatever text it
		// had.
		if(url.isEmpty()){
			customButton.setVisibility(View.GONE);
		}else{
			customButton.setVisibility(View.VISIBLE);
			customButton.setText(buttonText);
		}
	}
	
	/**
	 * Function to get/create folder to store data in it.
	 **/
	public static File getDataFolder(Context context) {
		File dataFolder = null;

		String storageState = Environment.getExternalStorageState();
		// External storage is used only when mounted; the Masthead folder is created there if it
		// doesn't exist yet.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			File dir = new File(path, "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Masthead/");

			if (!dir.isDirectory()) {
				dir.mkdirs();
			}

			dataFolder = dir;
		}

		// Falls back to the app's internal files directory when external storage isn't mounted or
		// mkdirs failed to create the folder.
		if (dataFolder == null || !dataFolder.isDirectory()) {
			dataFolder = context.getFilesDir();
		}

		return dataFolder;
	}

	

	/**
	 * Fetches the masthead image and saves it as masthead.png under extStorageDirectory rather
	 * than the folder chosen by getDataFolder; it reads no arguments from execute.
	 */
	public static class DownloadMastheadLogo extends AsyncTask<Object, Void, Void> {
		PdfInfo pdfInfo;
		HttpURLConnection connection;

		@Override
		protected Void doInBackground(Object... params) {
			/* Get a URLConnection to the URL and start up the connection. */

			try {
				/* Open a connection to that URL. */
				connection = (HttpURLConnection) new URL(
						"http://www.apps-host.example/v5//mastheadImages/aba8fa788f1bfcb76c3d6c8465def2db/ipad/masthead.png")
						.openConnection();

				connection.setRequestMethod("GET");
				connection.setDoOutput(true);
				// Connection errors are only logged, and execution continues to the saving step
				// below.
				connection.connect();

			} catch (MalformedURLException e1) {
				CustomPDFViewerActivity.LOG
						.debug("MalformedException occour downloading Thumbnail image for preview");
			} catch (IOException e1) {
				CustomPDFViewerActivity.LOG
						.debug("IOException occour downloading Thumbnail image for preview");
			}

			/*
			 * Save the downloaded image as masthead.png
			 */
			File file = new File(Utility.extStorageDirectory
					+ "/pdfReader/aba8fa788f1bfcb76c3d6c8465def2db/pdf/Masthead/");
			// The directory must exist before the FileOutputStream below can create masthead.png
			// in it.
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, "masthead.png");

			try {

				/*
				 * Get an InputStream for the URLConnection before the file is
				 * opened, so that a failed download keeps the saved image.
				 */
				InputStream is = connection.getInputStream();

				FileOutputStream fos = new FileOutputStream(outputFile);
				/*
				 * Read bytes to the outputFile until there is nothing more to
				 * read(-1).
				 */
				byte[] buffer = new byte[1024];
				int read;

				// Copies 1 KB at a time until the end of the stream; each successful run
				// overwrites the previously saved image.
				while ((read = is.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
				}

				fos.close();
				is.close();
			} catch (FileNotFoundException ex) {
				CustomPDFViewerActivity.LOG
						.debug("FileNotFoundException occour while saving the masthead image after downloading it");
			} catch (IOException ex) {
				CustomPDFViewerActivity.LOG
						.debug("IOException occour while saving the masthead image after downloading it");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing else happens after the download; code that needs the image must read the
			// saved file itself.
			super.onPostExecute(result);
			
		}
	}

	
}
