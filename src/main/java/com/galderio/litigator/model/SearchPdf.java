package com.galderio.litigator.model;

/**
 * The server's answer to a search.
 */
public class SearchPdf {

	/** One page of a magazine that holds the searched text. */
	public static class AllSearchPdf {
		public String productId;
		public String magazineName;
		public String pageNo;
	}
}
