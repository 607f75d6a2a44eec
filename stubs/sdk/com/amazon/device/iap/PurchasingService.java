// Stand-in for Amazon's in-app purchasing service (the Appstore's IAP, in sandbox mode: not the live
// store). Answers reach the registered listener on the main looper. User data names a stand-in user
// and marketplace; product data comes from a catalogue its caller fills (other SKUs are unavailable);
// purchase updates hold only receipts a test added; a purchase answers FAILED (unpaid) unless a test
// set that SKU paid.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService
{
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;
	private static final Map<String, Product> catalogue = new HashMap<String, Product>();
	private static final List<Receipt> receipts = new ArrayList<Receipt>();
	private static final Set<String> paid = new HashSet<String>();

	private PurchasingService() {}

	public static void registerListener(Context context, PurchasingListener purchasingListener) { listener = purchasingListener; }

	public static RequestId getUserData() {
		final UserDataResponse r = new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("sandbox-user", "US"));
		return answer(r.getRequestId(), new Runnable() { public void run() { listener.onUserDataResponse(r); } });
	}

	public static RequestId getProductData(Set<String> skus) {
		Map<String, Product> found = new HashMap<String, Product>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (catalogue.containsKey(sku)) found.put(sku, catalogue.get(sku));
			else unavailable.add(sku);
		}
		final ProductDataResponse r = new ProductDataResponse(new RequestId(), ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable);
		return answer(r.getRequestId(), new Runnable() { public void run() { listener.onProductDataResponse(r); } });
	}

	/** All receipts come in one page, so reset makes no difference here. */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final PurchaseUpdatesResponse r = new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(receipts), false);
		return answer(r.getRequestId(), new Runnable() { public void run() { listener.onPurchaseUpdatesResponse(r); } });
	}

	public static RequestId purchase(String sku) {
		Receipt receipt = paid.contains(sku) ? new Receipt(sku, false) : null;
		if (receipt != null) receipts.add(receipt);
		final PurchaseResponse r = new PurchaseResponse(new RequestId(), receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED, receipt);
		return answer(r.getRequestId(), new Runnable() { public void run() { listener.onPurchaseResponse(r); } });
	}

	private static RequestId answer(RequestId id, Runnable toListener) {
		new Handler(Looper.getMainLooper()).post(toListener);
		return id;
	}

	/** Test control: empties the catalogue, the receipts and the paid SKUs. */
	public static void reset() { catalogue.clear(); receipts.clear(); paid.clear(); }

	/** Test control: puts a product in the catalogue. */
	public static void addProduct(String sku, String title, String price) { catalogue.put(sku, new Product(sku, title, price)); }

	/** Test control: the user has this receipt (owned, or canceled). */
	public static void addReceipt(String sku, boolean canceled) { receipts.add(new Receipt(sku, canceled)); }

	/** Test control: a purchase of this SKU is paid. */
	public static void setPaid(String sku) { paid.add(sku); }
}
