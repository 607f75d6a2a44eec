/*
 * Runs GameActivity under Robolectric, with EngineLog capturing the calls sent to the engine,
 * Chartboost.EVENTS capturing the SDK calls, and store services the tests configure. The checks
 * cover lifecycle calls reaching each listener, saved state, back press and offered activity
 * results, and the uncaught-exception handler passing crashes on.
 */
package melratec.app.game.rushrally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.PlayBillingService;
import com.chartboost.sdk.Chartboost;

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
public class GameActivityTest
{
	private PlayBillingService billing;

	@Before
	public void setUp()
	{
		// These logs and store states are static and shared, so every test starts by clearing
		// them.
		EngineLog.clear();
		Chartboost.EVENTS.clear();
		PurchasingService.reset();
		// The returned service is kept so a test can change what it answers before the activity
		// binds to it.
		billing = PlayBilling.install(RuntimeEnvironment.getApplication());
	}

	@Test
	public void lifecycleReachesEveryListener()
	{
		PurchasingService.addProduct("unlimited_fuel", "Fuel", "0.99");
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Idling runs the work posted to the main looper, such as store callbacks, before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// start reaches Google Play, which has no automatic sign-in; resume reaches Amazon
		assertEquals("[onSignOutResult()]", EngineLog.named("onSignOutResult").toString());
		assertEquals("[onInAppPurchaseUpdateInventoryItemLeavePurchase(unlimited_fuel, Fuel, 0.99)]",
				EngineLog.named("onInAppPurchaseUpdateInventoryItemLeavePurchase").toString());
		// the Facebook session is saved with the activity's state
		Bundle state = new Bundle();
		game.saveInstanceState(state);
		// The saved bundle must contain the session's key.
		assertTrue(state.containsKey("com.facebook.Session"));
		game.pause().stop().destroy();
		// The constructor's two calls come first, then one call per lifecycle step in order;
		// saving state adds nothing.
		assertEquals(Arrays.asList("startWithAppId YOUR_CHARTBOOST_APP_ID YOUR_CHARTBOOST_APP_SIGNATURE", "onCreate",
				"onStart", "onResume", "onPause", "onStop", "onDestroy"), Chartboost.EVENTS);
	}

	@Test
	public void backPressFinishesAndResultsAreOffered()
	{
		// With buy intents handed out, AttemptPurchase opens the purchase screen and a listener
		// waits for its result.
		billing.handOutBuyIntents();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.GetGamePurchases().AttemptPurchase("unlimited_fuel");
		// the purchase screen was left without a result
		activity.onActivityResult(GamePurchases.RC_REQUEST, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A null result reports failure with an empty SKU, and exactly one result call is made.
		assertEquals("[onInAppPurchaseResult(false, )]", EngineLog.named("onInAppPurchaseResult").toString());

		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// No listener consumes the back press here, so the activity finishes.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void uncaughtExceptionReachesTheEarlierHandler()
	{
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passed = new ArrayList<Throwable>();
		// Installed before the activity is built, so the handler GameActivity installs during
		// setup finds this one as the earlier handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed.add(e));
		try
		{
			Robolectric.buildActivity(GameActivity.class).setup();
			RuntimeException crash = new RuntimeException("crash");
			// The activity's handler, now the default, must pass this exact throwable on, and only
			// once.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(Arrays.asList(crash), passed);
		}
		finally
		{
			// Restoring the handler keeps it from leaking into later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
