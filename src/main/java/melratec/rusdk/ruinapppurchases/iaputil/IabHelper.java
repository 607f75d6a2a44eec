/*
 * startSetup binds to the billing service and keeps it only when it supports in-app items at API
 * version 3. Two flows then use it. queryInventoryAsync pages through owned purchases, and can
 * also fetch item details, on a new thread, then posts the result to the main looper.
 * launchPurchaseFlow opens the store's buy screen and stores the request code and listener, which
 * handleActivityResult uses up exactly once. service() throws until setup has succeeded, and
 * dispose unbinds and clears that state.
 */
package melratec.rusdk.ruinapppurchases.iaputil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (in-app billing API 3): setup, inventory and the purchase flow.
 * A purchase counts only when its signature verifies against the public key given here.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes belong to the helper and never overlap the service's own non-negative
	 * response codes.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	Context m_context;
	String m_signatureBase64;
	Handler m_uiHandler = new Handler(Looper.getMainLooper());
	ServiceConnection m_serviceConn;
	IInAppBillingService m_service; // set once the service is bound and supports in-app billing
	/**
	 * The purchase flow in progress: handleActivityResult accepts a result only when its code
	 * matches and a listener is still set.
	 */
	int m_requestCode;
	OnIabPurchaseFinishedListener m_purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		// Keeping the application context means the binding is not tied to the activity that was
		// passed in.
		m_context = ctx.getApplicationContext();
		m_signatureBase64 = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		List<ResolveInfo> services = m_context.getPackageManager().queryIntentServices(intent, 0);
		// When no package answers the bind intent, setup reports billing unavailable at once and
		// binds nothing, so m_serviceConn stays null and dispose skips unbinding.
		if (services == null || services.isEmpty())
		{
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}

		m_serviceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try
				{
					response = service.isBillingSupported(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					// A failed remote call counts as unsupported: m_service stays null and the
					// listener receives -1001.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				if (response == BILLING_RESPONSE_RESULT_OK)
					m_service = service;
				listener.onIabSetupFinished(new IabResult(response, m_service != null ? "Setup successful." : "In-app billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// After a disconnect, service() throws until the service connects again.
				m_service = null;
			}
		};
		m_context.bindService(intent, m_serviceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose()
	{
		if (m_serviceConn != null)
			m_context.unbindService(m_serviceConn);
		m_serviceConn = null;
		m_service = null;
		m_purchaseListener = null;
	}

	IInAppBillingService service()
	{
		if (m_service == null)
			throw new IllegalStateException("IAB helper is not set up.");
		return m_service;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		// service() runs on the caller's thread, so an unset helper throws here and not on the
		// worker thread.
		final IInAppBillingService service = service();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Inventory inv = new Inventory();
				int response;
				try
				{
					response = queryPurchases(service, inv);
					// Details are fetched only after every purchase page has succeeded. A failure
					// code from either step becomes the result, and inv keeps whatever was filled
					// before that step.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
						response = querySkuDetails(service, inv, moreSkus);
				}
				catch (RemoteException e)
				{
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				catch (JSONException e)
				{
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response, "Inventory refresh finished.");
				// The listener runs on the main thread, not on this worker.
				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	int queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException
	{
		String token = null;
		do
		{
			// The first call passes a null token to get the first page, and each answer may carry
			// a token for the next one. For example, page one returns a token and page two returns
			// none, so the loop makes two calls.
			Bundle owned = service.getPurchases(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, token);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++)
			{
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				// Purchases that fail verification are dropped without a report, and a later
				// purchase with the same SKU replaces an earlier one.
				if (purchase.isSignedWith(m_signatureBase64))
					inv.m_purchaseMap.put(purchase.getSku(), purchase);
			}
			token = owned.getString("INAPP_CONTINUATION_TOKEN");
		}
		while (token != null);
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException
	{
		// Owned SKUs come first, then each of moreSkus not already listed; owned [a] with moreSkus
		// [a, b] asks for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inv.m_purchaseMap.keySet());
		if (moreSkus != null)
		{
			for (String sku : moreSkus)
				if (!skus.contains(sku))
					skus.add(sku);
		}
		// An empty list skips the remote call and counts as success with no details.
		if (skus.isEmpty())
			return BILLING_RESPONSE_RESULT_OK;

		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = service.getSkuDetails(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		for (String json : details.getStringArrayList("DETAILS_LIST"))
		{
			SkuDetails sku = new SkuDetails(json);
			inv.m_skuMap.put(sku.getSku(), sku);
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload)
	{
		IInAppBillingService service = service();
		int response;
		try
		{
			Bundle buy = service.getBuyIntent(API_VERSION, m_context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			response = buy.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				// The flow's state is stored only once a buy intent exists, and before the screen
				// is started.
				m_requestCode = requestCode;
				m_purchaseListener = listener;
				act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (RemoteException e)
		{
			response = IABHELPER_REMOTE_EXCEPTION;
		}
		catch (IntentSender.SendIntentException e)
		{
			response = IABHELPER_SEND_INTENT_FAILED;
			// Clearing the listener means a later result is not taken as this flow's, even though
			// m_requestCode keeps its value.
			m_purchaseListener = null;
		}
		// Reached on a non-OK buy-intent answer or an exception; the listener is called right away
		// with a null purchase.
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
	}

	/** Reads the result of the purchase flow; false when the result is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Clearing the listener before reporting means each flow is reported once, and a repeated
		// result returns false.
		OnIabPurchaseFinishedListener listener = m_purchaseListener;
		if (listener == null || requestCode != m_requestCode)
			return false;
		m_purchaseListener = null;

		Purchase purchase = null;
		// Checked in order: missing data gives -1002, even for a canceled screen; a non-OK result
		// code gives -1005; otherwise the RESPONSE_CODE extra is used, and OK is assumed when it
		// is absent.
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response == BILLING_RESPONSE_RESULT_OK)
		{
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try
			{
				// A missing extra, or JSON without productId, leaves purchase null and leads to
				// -1002.
				purchase = json == null || signature == null ? null : new Purchase(json, signature);
			}
			catch (JSONException e)
			{
			}
			if (purchase == null)
				response = IABHELPER_BAD_RESPONSE;
			else if (!purchase.isSignedWith(m_signatureBase64))
				response = IABHELPER_VERIFICATION_FAILED;
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase finished."), purchase);
		// True, because the result belonged to this flow even when it reports a failure.
		return true;
	}
}
