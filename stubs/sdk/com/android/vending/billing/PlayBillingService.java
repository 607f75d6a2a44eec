// Stand-in for the Play billing service (the store app's in-app billing, API 3), in-process.
// In-app billing is supported; SKU details come from a catalogue its caller fills; no purchase is
// owned unless a test adds one; a buy request answers USER_CANCELED (nothing bought, unpaid)
// unless a test lets it hand out a buy intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub
{
	static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3;

	private final Context context;
	private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	private final ArrayList<String> ownedData = new ArrayList<String>(), ownedSignatures = new ArrayList<String>();
	private boolean buyIntents;

	public PlayBillingService(Context context) { this.context = context; }

	/** Test control: puts an in-app item in the catalogue. */
	public void addProduct(String sku, String title, String price) {
		try {
			catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title).put("price", price).toString());
		} catch (JSONException e) { throw new IllegalArgumentException(e); }
	}

	/** Test control: the user owns a purchase with this data and signature. */
	public void addOwnedPurchase(String purchaseJson, String signature) {
		ownedData.add(purchaseJson);
		ownedSignatures.add(signature);
	}

	/** Test control: from now on buy requests hand out a buy intent (the purchase screen) instead of answering canceled. */
	public void handOutBuyIntents() { buyIntents = true; }

	@Override public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!buyIntents) return response(RESULT_USER_CANCELED);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = response(RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
		return answer;
	}

	private static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
