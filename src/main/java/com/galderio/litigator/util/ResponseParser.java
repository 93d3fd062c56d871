package com.galderio.litigator.util;

import com.galderio.litigator.activity.CustomPDFViewerActivity;
import com.galderio.litigator.model.SearchPdf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the server's answers.
 */
public class ResponseParser {

	/** The search hits of the server's answer, a JSON array of {productId, name, pageNo}; empty for a bad answer. */
	public static ArrayList<SearchPdf.AllSearchPdf> parseAllSearchResponse(String response) {
		ArrayList<SearchPdf.AllSearchPdf> hits = new ArrayList<SearchPdf.AllSearchPdf>();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				SearchPdf.AllSearchPdf hit = new SearchPdf.AllSearchPdf();
				hit.productId = obj.getString("productId");
				hit.magazineName = obj.getString("name");
				hit.pageNo = obj.getString("pageNo");
				hits.add(hit);
			}
		} catch (JSONException e) {
			CustomPDFViewerActivity.LOG.error("Bad search answer: " + e.getMessage());
			hits.clear();
		}
		return hits;
	}

	/** Deletes the folder with all it holds. */
	public static boolean deleteDirectory(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return path.delete();
	}
}
