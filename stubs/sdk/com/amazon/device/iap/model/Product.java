// Stand-in for Amazon's IAP SDK: one product of the store's catalogue.
package com.amazon.device.iap.model;

public final class Product
{
	private final String sku, title, price;

	public Product(String sku, String title, String price) { this.sku = sku; this.title = title; this.price = price; }

	public String getSku() { return sku; }

	public String getTitle() { return title; }

	/** The localised price text. */
	public String getPrice() { return price; }
}
