// Stand-in for Amazon's IAP SDK: the record of one purchase, owned or canceled.
package com.amazon.device.iap.model;

public final class Receipt
{
	private final String sku;
	private final boolean canceled;

	public Receipt(String sku, boolean canceled) { this.sku = sku; this.canceled = canceled; }

	public String getSku() { return sku; }

	public boolean isCanceled() { return canceled; }
}
