/*
 * STAND-IN for the store's details of an item (see IabHelper): its price as the store shows it.
 */
package com.galderio.litigator.billing;

public class SkuDetails {

	private final String price;

	public SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
