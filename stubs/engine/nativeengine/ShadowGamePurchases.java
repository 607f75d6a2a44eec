/*
 * Under Robolectric, the static initialiser only sets a logger, and each engine callback just logs
 * its name and arguments in EngineLog.
 */
package nativeengine;

import melratec.app.game.rushrally.GamePurchases;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's in-app purchase callbacks: each call goes to the EngineLog. */
@Implements(GamePurchases.class)
public class ShadowGamePurchases
{
	@Implementation
	public static void __staticInitializer__()
	{
		EngineLog.libraryLoaded(GamePurchases.class);
	}

	@Implementation
	public static void onInAppPurchaseFinishInventory()
	{
		EngineLog.add("onInAppPurchaseFinishInventory");
	}

	@Implementation
	public static void onInAppPurchaseUpdateInventoryItemLeavePurchase(String sCode, String sTitle, String sPrice)
	{
		EngineLog.add("onInAppPurchaseUpdateInventoryItemLeavePurchase", sCode, sTitle, sPrice);
	}

	@Implementation
	public static void onInAppPurchaseUpdate(boolean bOwned, String sCode)
	{
		EngineLog.add("onInAppPurchaseUpdate", bOwned, sCode);
	}

	@Implementation
	public static void onInAppPurchaseUpdateInventoryItem(String sCode, String sTitle, String sPrice, boolean bPurchased)
	{
		EngineLog.add("onInAppPurchaseUpdateInventoryItem", sCode, sTitle, sPrice, bPurchased);
	}

	@Implementation
	public static void onInAppPurchaseResult(boolean bSuccess, String sCode)
	{
		EngineLog.add("onInAppPurchaseResult", bSuccess, sCode);
	}
}
