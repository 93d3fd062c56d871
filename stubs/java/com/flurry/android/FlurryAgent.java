/*
 * STAND-IN for the Flurry analytics agent: events are written to the log, nothing is sent.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", "event " + eventId + " " + parameters);
	}
}
