/*
 * STAND-IN for an in-app billing purchase (see IabHelper): the SKU bought.
 */
package com.galderio.litigator.billing;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
