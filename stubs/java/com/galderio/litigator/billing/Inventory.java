/*
 * STAND-IN for the in-app billing inventory (see IabHelper): the purchases and store prices found.
 * The stand-in's query finds neither, so both look-ups answer null.
 */
package com.galderio.litigator.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
