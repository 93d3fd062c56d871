package com.galderio.litigator.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galderio.litigator.constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The calls to the publisher's server at Constants.SERVER_URL.
 */
public class PdfServerRequest {

	private static RequestQueue requestQueue;

	/** Asks the server for the magazine pages that hold the text; the answer goes to the listener. */
	public static void getSearchResult(String regId, String text, Context context, final VolleyInterface listener) throws IOException {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		String url = Constants.SERVER_URL + "searchProduct?regId=" + Uri.encode(regId) + "&text=" + Uri.encode(text);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				listener.notifySuccess(response);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				listener.notifyError(error);
			}
		}));
	}

	/** Tells the server that the magazine at the server path was downloaded. */
	public static String updateDownloadCount(String serverPath, String guid, Context context) throws IOException {
		return get("updateDownloadCount?path=" + Uri.encode(serverPath) + "&guid=" + Uri.encode(guid));
	}

	/** Records on the server that the user bought the edition. */
	public static String productPurchase(String appKey, String identifier, String guid, Context context) throws IOException {
		return get("productPurchase?appKey=" + Uri.encode(appKey) + "&identifier=" + Uri.encode(identifier) + "&guid=" + Uri.encode(guid));
	}

	private static String get(String call) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL + call).openConnection();
		connection.setConnectTimeout(20000);
		InputStream in = connection.getInputStream();
		StringBuilder answer = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			answer.append((char) c);
		}
		in.close();
		return answer.toString();
	}
}
