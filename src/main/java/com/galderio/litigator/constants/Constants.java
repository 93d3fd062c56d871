package com.galderio.litigator.constants;

/**
 * App-wide settings.
 */
public class Constants {

	/** The subscription is offered beside single editions. */
	public static boolean isSubscription = true;

	/** The publisher's server; a setting, so that a start or a test can point it elsewhere. */
	public static String SERVER_URL = "http://www.apps-host.example/v5/";
}
