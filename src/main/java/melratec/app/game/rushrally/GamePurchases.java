package melratec.app.game.rushrally;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.ruinapppurchases.iaputil.IabHelper;
import melratec.rusdk.ruinapppurchases.iaputil.IabResult;
import melratec.rusdk.ruinapppurchases.iaputil.Inventory;
import melratec.rusdk.ruinapppurchases.iaputil.Purchase;
import melratec.rusdk.ruinapppurchases.iaputil.SkuDetails;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class GamePurchases implements RuActivityListener
{
	static 
	{ 
		System.loadLibrary("RushRallyAPK");
	}
	
	private static final Logger LOGGER = Logger.getLogger( "RuApp_" + GamePurchases.class.getName() );
	
	IabHelper 					     m_Helper;
	AmazonPurchases					 m_amazonPurchases;
	Activity						 m_act;
	
	public static native void onInAppPurchaseFinishInventory();
	public static native void onInAppPurchaseUpdateInventoryItemLeavePurchase( String sCode, String sTitle, String sPrice );
	public static native void onInAppPurchaseUpdate(boolean bOwned,String sCode );
	public static native void onInAppPurchaseUpdateInventoryItem( String sCode, String sTitle, String sPrice, boolean bPurchased );
	public static native void onInAppPurchaseResult(boolean bSuccess, String sCode);
	
	Handler m_uiHandler;
	List<String> m_skusToFind;
	
	boolean m_bSetup;
	
	static final int RC_REQUEST = 10001;
	
	public boolean GetIsAmazonLiveStore()
	{
		return m_amazonPurchases.GetIsAmazonLiveStore();
	}
	
	public GamePurchases(Activity act, List<String> skusToAlwaysFind)
	{
		m_amazonPurchases = new AmazonPurchases(act, skusToAlwaysFind);
		m_skusToFind = skusToAlwaysFind;
		
		m_bSetup = false;
		m_act = act;
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        m_Helper = new IabHelper(act, base64EncodedPublicKey);
        m_uiHandler = new Handler();
        
		m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
            @Override
			public void onIabSetupFinished(IabResult result) 
            {

                if (!result.isSuccess() || m_Helper == null ) 
                {
                    // Oh noes, there was a problem.
                } 
                else
                {
                    // Hooray, IAB is fully set up.
                	m_bSetup = true;
                }
            }
            
        });
	}

	@Override
	public void onActivityStart() {	
		m_amazonPurchases.onActivityStart();
	}

	@Override
	public void onActivityStop() {

		m_amazonPurchases.onActivityStop();
		
	}

	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void onActivityResume() {
		
		m_amazonPurchases.onActivityResume();
	}

	@Override
	public void onActivityDestroy() 
	{
		LOGGER.info("GamePurchases::Destroy()");
		try
		{
			if ( m_Helper != null)
				m_Helper.dispose();
		}
		catch (Exception e) 
		{}
		
		m_Helper = null;
		m_amazonPurchases.onActivityDestroy();
	}

	@Override
	public boolean onActivityBackPressed() 
	{
		return false;
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
									Intent data) 
	{
		try
		{
			if (m_Helper != null)
			{
				return m_Helper.handleActivityResult(requestCode, resultCode, data);
			}
		}
		catch (Exception e) 
		{ }
		
		return false;
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outSate) {
		
	}
	
	public void AttemptRefreshPurchaseList(  )
	{
		LOGGER.info("GamePurchases::AttemptRefreshPurchaseList()");
		m_amazonPurchases.AttemptRefreshPurchaseList();
		
		try
		{
			if (m_bSetup)
			{
				boolean k_HANDLER = true;
				if (k_HANDLER)	
				{
					m_uiHandler.post( new Runnable() {

						@Override
						public void run() {
							try
							{
								m_Helper.queryInventoryAsync(true, m_skusToFind,  mGotInventoryListener);	
							}
							catch (Exception e)
							{
								LOGGER.info( "AttemptRefreshPurchaseList()"+e.getMessage() );
							}
						}
					});
				}
				else
					m_Helper.queryInventoryAsync(true, m_skusToFind, mGotInventoryListener);
			}
		}
		catch (Exception e)
		{
			LOGGER.info( "AttemptRefreshPurchaseList()"+e.getMessage() );
		}
	}
	
	public void AttemptPurchase( String purchaseThis )
	{
		LOGGER.info("GamePurchases::AttemptPurchase()");
		m_amazonPurchases.AttemptPurchase(purchaseThis);
		
		try
		{
			String payload = "";
			m_Helper.launchPurchaseFlow(m_act, purchaseThis, RC_REQUEST,  mPurchaseFinishedListener, payload);
		}
		catch (Exception e)
		{
			LOGGER.info( "AttemptRefreshPurchaseList()"+e.getMessage() );
		}
	}

	 // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        
    	@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
    	{
            if ( m_Helper == null || result.isFailure() ) 
            {
            } 
            else 
            {
            	final Inventory invNew = inventory;
            	
            	m_uiHandler.post( new Runnable() 
    	    		{

    					@Override
    					public void run() 
    					{
    		            	for (Map.Entry<String, SkuDetails> entry : invNew.getSkuMap().entrySet())
    		            	{
    		            		final String skuId 		= entry.getValue().getSku();
    		            		final String mainName 	= entry.getValue().getTitle();
    		            		final String mainPrice 	= entry.getValue().getPrice();
    		            		
    		            		final boolean bPurchased = invNew.hasPurchase(skuId);
    		            		
    		            		onInAppPurchaseUpdateInventoryItem( skuId, mainName, mainPrice, bPurchased );
    		            	}
    		            	
    		            	onInAppPurchaseFinishInventory();	    	            			
    					}
    	    		});
            	
            	LOGGER.info("onQueryInventoryFinished()");
            }
        }
    };

    // Listener that's called when we finish a purchase
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        @Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            // if we were disposed of in the meantime, report failure.
            boolean bSuccess = true;
            if (m_Helper == null )
            {
            	bSuccess = false;
            }
            else if ( result.isFailure()) 
            {
                bSuccess = false;
            }
            else if (!verifyDeveloperPayload(purchase)) 
            {
                bSuccess = false;
            }

            final boolean bSuccessI = bSuccess;
            
            final String sku =  purchase != null ? purchase.getSku() : "";
            m_uiHandler.post( new Runnable() 
    		{

				@Override
				public void run() {
					onInAppPurchaseResult( bSuccessI, sku );
				}
    		});
            
            LOGGER.info("onIabPurchaseFinished()");
            
        }        
    };

    boolean verifyDeveloperPayload(Purchase p) 
    {
        String payload = p.getDeveloperPayload();
        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * 
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }
}
