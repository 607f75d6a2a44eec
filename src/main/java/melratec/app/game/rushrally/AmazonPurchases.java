/*
 * Connects the Amazon in-app purchasing service to the native game through the static
 * GamePurchases callbacks. Every activity resume asks for user data, and a successful reply starts
 * a product-data query for the configured SKUs, whose titles and prices go to the game.
 * AttemptRefreshPurchaseList sets a reset flag and requests all purchase updates. The first
 * successful page marks every configured SKU as not owned, then reports each receipt, and paging
 * continues while more receipts remain until the end of inventory is signalled. The reset flag is
 * the only state that links a refresh request to its callbacks.
 */
package melratec.app.game.rushrally;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AmazonPurchases implements PurchasingListener
{

	private static final String TAG = "RuAppAmazonPurchases";
	private static final Logger LOGGER = Logger.getLogger(TAG);
    /**
     * This is the cache of the User/customer's userId.  Notice it defaults to null.
     */
    private String currentUserId = null;

    /**
     * This is the cache of the User/customers marketPlace.  Notice it defaults to null.
     */
    private String currentMarketplace = null;

	/**
	 * SKUs sent to the product query and cleared on a full refresh. When null, a successful
	 * user-data reply skips the product query.
	 */
	private List<String> skusToAlwaysFind = null;
	/**
	 * Set just before a full refresh and cleared by the first successful update page, so later
	 * pages fetched because of hasMore do not wipe ownership reported by earlier pages.
	 */
	private boolean m_bResetPurchasesOnUpdate = false;
	

	/**
	 * Registering here routes every response callback below to this instance. The constructor
	 * sends no request itself; requests start from onActivityResume or the Attempt methods.
	 */
	public AmazonPurchases(Activity activty, List<String> v_skusToAlwaysFind) 
	{
		skusToAlwaysFind = v_skusToAlwaysFind;
        //Registers a PurchasingListener to respond to purchasing events.
        PurchasingService.registerListener(activty, this);
		
		//true should not be shipping
		LOGGER.info("sandbox mode is:"+PurchasingService.IS_SANDBOX_MODE);
	}
	
	/**
	 * Live store is simply the inverse of the service's sandbox flag.
	 */
	public boolean GetIsAmazonLiveStore()
	{
		if (PurchasingService.IS_SANDBOX_MODE)
			return false;
		else
			return true;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        // Only SUCCESSFUL acts; other statuses leave the cached user id and marketplace as they
        // were.
        switch (status) {

            case SUCCESSFUL:

                // Cache the user's id and marketplace.
            	currentUserId = response.getUserData().getUserId();
            	currentMarketplace = response.getUserData().getMarketplace();
            	
            	if (skusToAlwaysFind != null)
            	{
            		LOGGER.info("Validating SKUs with Amazon");
                //Calling the getProductData method will get the metadata from the Amazon Appstore
                //for the list of SKUs that are passed in.
                //This will trigger the onProductDataResponse callback.
            		Set<String> productSkus = new HashSet<String>();
	                // Copying into a set drops duplicate SKUs before the product query.
	                for(int i=0;i<skusToAlwaysFind.size();i++){
	                    productSkus.add(skusToAlwaysFind.get(i));
	                }
	                PurchasingService.getProductData(productSkus);
            	}
                break;
                
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:

                /**
                 * If any SKU should not be available to the user on the Amazon Appstore, then it will
                 * be included in the UnavailableSkus set in the ProductDataResponse.
                 */
                final Set<String> unavailableSkus = response
                        .getUnavailableSkus();
                // Unavailable SKUs are only logged and never passed to the game, so the game
                // receives no title or price for them.
                for (final String sku : unavailableSkus) 
                	{
                		LOGGER.info("Unavailable SKU:" + sku);
                	}
                	

                /**
                 * Pass each product's title and price on to the game.
                 */
                final Map<String, Product> products = response.getProductData();
                for (final String key : products.keySet()) {
                	
                    final Product product = products.get(key);
                    
                    // Line breaks in the price text become spaces, so a price split over two lines
                    // reaches the game as one line.
                    String price = product.getPrice().toString();
                    price = price.replace("\n", " ").replace("\r", " "); 
                    
                    // Unlike onInAppPurchaseUpdateInventoryItem, this call carries no ownership
                    // flag; ownership comes separately from onInAppPurchaseUpdate in the
                    // purchase-update path.
                    GamePurchases.onInAppPurchaseUpdateInventoryItemLeavePurchase(
                    		product.getSku(), 
                    		product.getTitle(),
                    		price);
                }
                break;

            case FAILED:
            	LOGGER.info("ProductDataRequestStatus: FAILED");
                break;

            default:
                break;
        }
        

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseUpdatesResponse(
            final PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
            
            	// Marking each configured SKU not owned before replaying receipts means a SKU with
            	// no receipt ends up not owned. Clearing the flag here stops later pages from
            	// resetting again.
            	if (m_bResetPurchasesOnUpdate)
            	{
            		LOGGER.info("Resetting purchase info, and then re-updating from the server!");
            		for(int i=0;i<skusToAlwaysFind.size();i++)
            		{
            			GamePurchases.onInAppPurchaseUpdate(false, skusToAlwaysFind.get(i));
            		}
            		m_bResetPurchasesOnUpdate = false;
            	}
            
            	LOGGER.info("Validating ALL receipts!");
                for (final Receipt receipt : response.getReceipts()) 
                {
                	LOGGER.info("receipts sku "+receipt.getSku()+(receipt.isCanceled()?" Canceled":" Owned"));
            		// A canceled receipt reports its SKU as not owned, so a cancellation is passed
            		// on in the same pass.
            		GamePurchases.onInAppPurchaseUpdate(!receipt.isCanceled(), receipt.getSku() );
                }

                /**
                 * If there are more receipts for this user, only the user's latest
                 * receipts will be included and you will need to initiate another
                 * getPurchaseUpdates call.
                 */
                if (response.hasMore()) {
                	// Passing false continues from where the previous page ended instead of
                	// restarting. The finish call below therefore runs only after the last page.
                	LOGGER.info("Initiating Another Purchase Updates as hasmore is true");
                    PurchasingService.getPurchaseUpdates(false);
                }
                else
                {
                	LOGGER.info( "calling onInAppPurchaseFinishInventory" );
            		GamePurchases.onInAppPurchaseFinishInventory();
                }
                break;

            case FAILED:
                // On failure the finish callback is not called, so the game gets no
                // end-of-inventory signal for this refresh.
                LOGGER.info("onPurchaseUpdatesResponse FAILED ");
                break;

            default:
                break;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
            // An already-purchased reply is handled like a success: owned unless the receipt is
            // canceled. Any other status sends nothing to the game.
            case ALREADY_PURCHASED:
            
            	LOGGER.info("onPurchaseResponse SUCCESSFUL/ALREADY_PURCHASED");
                
                final Receipt receipt2 = response.getReceipt();
              	GamePurchases.onInAppPurchaseResult(!receipt2.isCanceled(),receipt2.getSku() );

                break;
            default:
                break;
        }

    }

	public void onActivityStart() {
        
	}

	public void onActivityStop() {

	
	}

	public void onActivityDestroy() {
		
	}

	public void onActivityResume() {
		 // Each resume re-requests user data, which in turn re-runs the product query through
		 // onUserDataResponse.
		 PurchasingService.getUserData();  
	}

	public void AttemptRefreshPurchaseList() 
	{
		// The flag must be set before the request so the first reply page clears old ownership.
		// Passing true asks for receipts from the beginning.
		m_bResetPurchasesOnUpdate = true;
		PurchasingService.getPurchaseUpdates(true);
	}

	public void AttemptPurchase(String purchaseThis) 
	{
		// The outcome arrives asynchronously in onPurchaseResponse.
		PurchasingService.purchase( purchaseThis ).toString();
	}


}
