/*
 * Checks two static helpers of GameActivity under Robolectric: StartRateUs chooses a store link
 * from the installer package and the device, and SetMinimised starts the home screen. Each check
 * reads the intent the activity started.
 */
package melratec.app.game.rushrally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GameActivityStoreTest
{
	private static final String PACKAGE = "melratec.app.game.rushrally";

	private GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

	private String rateUs()
	{
		GameActivity.StartRateUs(activity);
		// Each call takes the next started intent, so every rateUs() uses up exactly one.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void rateUsOpensTheStoreThatInstalledTheGame()
	{
		// With no installer set, the market link is used; setting the installer switches the link,
		// and then with the market installer in place, the manufacturer and model alone switch it
		// to the amzn link.
		assertEquals("market://details?id=" + PACKAGE, rateUs());
		activity.getPackageManager().setInstallerPackageName(PACKAGE, "com.android.venezia");
		assertEquals("amzn://apps/android?p=" + PACKAGE, rateUs());
		activity.getPackageManager().setInstallerPackageName(PACKAGE, "com.android.vending");
		assertEquals("market://details?id=" + PACKAGE, rateUs());
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTHWI");
		assertEquals("amzn://apps/android?p=" + PACKAGE, rateUs());
	}

	@Test
	public void minimiseStartsTheHomeScreen()
	{
		assertTrue(GameActivity.SetMinimised(activity));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// The flags must equal NEW_TASK exactly, with no other bits set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}
}
