/*
 * Tests GamePurchases with Play billing and Amazon purchasing active together. Each test builds an
 * activity through purchases(), clears EngineLog, acts, and then compares the engine's calls as
 * text. The Play inventory arrives from a background thread, so await polls for it; other answers
 * come through the main looper, so idle is enough.
 */
package melratec.app.game.rushrally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.PlayBillingService;

import nativeengine.EngineLog;
import nativeengine.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePurchasesTest
{
	private static final String SKU = "unlimited_fuel"; // the SKU GameActivity asks for
	/**
	 * The engine call for the catalogue item, with its final argument false meaning not purchased.
	 */
	private static final String ITEM = "onInAppPurchaseUpdateInventoryItem(unlimited_fuel, Unlimited Fuel, $1.99, false)";

	private PlayBillingService billing;
	private ActivityController<GameActivity> game;

	@Before
	public void setUp()
	{
		EngineLog.clear();
		PurchasingService.reset();
		billing = PlayBilling.install(RuntimeEnvironment.getApplication());
		// Registered before each activity is built, so Play's details query can find it.
		billing.addProduct(SKU, "Unlimited Fuel", "$1.99");
	}

	private GamePurchases purchases()
	{
		// setup runs create, start and resume; keeping the controller lets a test pause and resume
		// later.
		game = Robolectric.buildActivity(GameActivity.class).setup();
		idle();
		return game.get().GetGamePurchases();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the engine got a call with this name (the Play inventory comes from a background thread). */
	private static void await(String name) throws InterruptedException
	{
		// Up to 100 rounds of 50 ms, about five seconds; on timeout it returns without error and
		// the next assertion reports the failure.
		for (int i = 0; i < 100 && EngineLog.named(name).isEmpty(); i++)
		{
			idle();
			Thread.sleep(50);
		}
	}

	/** The engine's calls as text, all of them or those with the given name. */
	private static List<String> log(String... name)
	{
		List<String> found = new ArrayList<String>();
		// With no name, every call is kept; with a name, only calls of that name; any extra names
		// are ignored.
		for (EngineLog.Call call : EngineLog.calls())
			if (name.length == 0 || call.name.equals(name[0]))
				found.add(call.toString());
		return found;
	}

	@Test
	public void refreshListsCatalogueSkuNotPurchasedAndFinishesInventory() throws Exception
	{
		GamePurchases purchases = purchases();
		// Clearing after setup drops the startup calls, so only calls caused by the refresh are
		// counted.
		EngineLog.clear();
		purchases.AttemptRefreshPurchaseList();
		await("onInAppPurchaseUpdateInventoryItem");
		List<String> log = log();
		assertTrue(log.toString(), log.contains(ITEM));
		// The last finish call must come after the item's update.
		assertTrue(log.toString(), log.lastIndexOf("onInAppPurchaseFinishInventory()") > log.indexOf(ITEM));
	}

	@Test
	public void purchaseIsUnsuccessfulOnBothStores()
	{
		GamePurchases purchases = purchases();
		EngineLog.clear();
		purchases.AttemptPurchase(SKU);
		idle();
		// Play answers canceled (no SKU); Amazon's FAILED answer reaches the engine not at all
		assertEquals(Arrays.asList("onInAppPurchaseResult(false, )"), log("onInAppPurchaseResult"));
	}

	@Test
	public void amazonProductDataOnResumePassesAvailableProducts()
	{
		purchases();
		// Amazon has no products at first, so the first resume passes none.
		assertEquals(new ArrayList<String>(), log("onInAppPurchaseUpdateInventoryItemLeavePurchase"));
		PurchasingService.addProduct(SKU, "Fuel", "1,99\r\n€");
		game.pause().resume();
		idle();
		// The carriage return and line feed each become a space, so the price "1,99\r\n€" arrives
		// as "1,99  €".
		assertEquals(Arrays.asList("onInAppPurchaseUpdateInventoryItemLeavePurchase(unlimited_fuel, Fuel, 1,99  €)"),
				log("onInAppPurchaseUpdateInventoryItemLeavePurchase"));
	}

	@Test
	public void unverifiedPlayPurchaseIsNeitherOwnedNorBought() throws Exception
	{
		String json = "{\"productId\":\"unlimited_fuel\",\"purchaseToken\":\"t1\",\"developerPayload\":\"\"}";
		// Its signature does not verify against the app's key, as the assertions below show.
		billing.addOwnedPurchase(json, "c2lnbmF0dXJl");
		billing.handOutBuyIntents();
		GamePurchases purchases = purchases();
		EngineLog.clear();
		purchases.AttemptRefreshPurchaseList();
		await("onInAppPurchaseUpdateInventoryItem");
		// Only one item call arrives, and it reports not purchased, so the unverified owned
		// purchase was dropped.
		assertEquals(Arrays.asList(ITEM), log("onInAppPurchaseUpdateInventoryItem"));

		purchases.AttemptPurchase(SKU);
		assertEquals(GamePurchases.RC_REQUEST, shadowOf(game.get()).getLastIntentSenderRequest().requestCode);
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		// A result with a different request code is not claimed.
		assertFalse(purchases.onActivityResult(GamePurchases.RC_REQUEST + 1, Activity.RESULT_OK, data));
		game.get().onActivityResult(GamePurchases.RC_REQUEST, Activity.RESULT_OK, data);
		idle();
		// Although the store answered OK, the failed verification gives false; the SKU is still
		// passed on.
		assertEquals(Arrays.asList("onInAppPurchaseResult(false, unlimited_fuel)"), log("onInAppPurchaseResult"));
	}

	@Test
	public void amazonPaidPurchaseSucceedsAndCanceledReceiptIsNotOwned() throws Exception
	{
		// This receipt must not count as owned, and the final assertion checks that.
		PurchasingService.addReceipt("amazon_canceled", true);
		PurchasingService.setPaid("amazon_paid");
		GamePurchases purchases = purchases();
		EngineLog.clear();
		purchases.AttemptPurchase("amazon_paid");
		idle();
		assertTrue(log().toString(), log().contains("onInAppPurchaseResult(true, amazon_paid)"));

		purchases.AttemptRefreshPurchaseList();
		await("onInAppPurchaseUpdateInventoryItem");
		// The Play catalogue item comes first, then the Amazon receipts in the order added; only
		// the paid receipt counts as owned.
		assertEquals(Arrays.asList("onInAppPurchaseUpdate(false, unlimited_fuel)", "onInAppPurchaseUpdate(false, amazon_canceled)",
				"onInAppPurchaseUpdate(true, amazon_paid)"), log("onInAppPurchaseUpdate"));
	}
}
