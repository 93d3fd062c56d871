/*
 * Sets up app-wide state when the process starts: it loads the offline magazine list into
 * CustomPDFViewerActivity.pdfInfoCache and starts billing setup. The setup result sets
 * CustomPDFViewerActivity.isBillingSupported and, on success, fetches the inventory that
 * getInventory returns. onActivityStarted and onActivityStopped keep a count of started
 * activities; a rise from zero after a drop to zero sets the foreground flag, which
 * getAppWentToForground exposes and the setter can clear.
 */
package com.galderio.litigator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.billing.IabHelper;
import com.galderio.litigator.billing.IabResult;
import com.galderio.litigator.billing.Inventory;
import com.galderio.litigator.util.OnecomsOfflineDataManager;

/**
 * The application: the magazine cache, the billing helper and whether the app came back to the foreground.
 */
public class AppDelegate extends Application implements Application.ActivityLifecycleCallbacks {

	private IabHelper mHelper;
	private Inventory inventory;
	private boolean appWentToForground = false;
	private boolean wentToBackground = false;
	/**
	 * Started minus stopped activities; zero means no activity is started.
	 */
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
		// Application.onCreate runs before any activity, so the cache is filled before a screen
		// reads it.
		CustomPDFViewerActivity.pdfInfoCache = OnecomsOfflineDataManager.getSingleInstance().getOfflineDataForPhone();

		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				CustomPDFViewerActivity.isBillingSupported = result.isSuccess();
				if (result.isSuccess()) {
					// Stays null until setup succeeds, so getInventory returns null while setup is
					// pending or after it fails.
					inventory = mHelper.queryInventory();
				}
			}
		});
	}

	public IabHelper getmHelper() {
		return mHelper;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getPurchasedInventory() {
		return inventory;
	}

	public boolean getAppWentToForground() {
		return appWentToForground;
	}

	public void setAppWentToForground(boolean appWentToForground) {
		this.appWentToForground = appWentToForground;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Free blocks times block size, in whole megabytes: 3,000 blocks of 4,096 bytes is
		// 12,288,000 bytes, which divides down to 11 MB; the long product avoids int overflow.
		return (stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024)) + " MB";
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment compares the count before this start, so only the first start after every
		// activity stopped sets the flag; the process's first start doesn't, as wentToBackground
		// is still false.
		if (startedActivities++ == 0 && wentToBackground) {
			appWentToForground = true;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Pre-decrement: the last stop brings the count to zero and marks the app as gone to the
		// background.
		if (--startedActivities == 0) {
			wentToBackground = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
