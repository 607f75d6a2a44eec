// Stand-in for Amazon's IAP SDK: the store's answer to purchase.
package com.amazon.device.iap.model;

public final class PurchaseResponse
{
	/**
	 * Amazon's SDK adds INVALID_SKU and NOT_SUPPORTED, missing here.
	 */
	public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final Receipt receipt;

	public PurchaseResponse(RequestId requestId, RequestStatus status, Receipt receipt) { this.requestId = requestId; this.status = status; this.receipt = receipt; }

	public RequestId getRequestId() { return requestId; }

	public RequestStatus getRequestStatus() { return status; }

	public Receipt getReceipt() { return receipt; }
}
