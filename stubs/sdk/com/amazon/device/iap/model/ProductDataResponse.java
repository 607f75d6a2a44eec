// Stand-in for Amazon's IAP SDK: the store's answer to getProductData.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse
{
	/**
	 * Amazon's SDK also has NOT_SUPPORTED, which this stub lacks.
	 */
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final Map<String, Product> productData;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> productData, Set<String> unavailableSkus) {
		this.requestId = requestId; this.status = status; this.productData = productData; this.unavailableSkus = unavailableSkus;
	}

	public RequestId getRequestId() { return requestId; }

	public RequestStatus getRequestStatus() { return status; }

	public Map<String, Product> getProductData() { return productData; }

	public Set<String> getUnavailableSkus() { return unavailableSkus; }
}
