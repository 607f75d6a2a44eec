/*
 * Hosts the native game and forwards Android lifecycle events to a list of listeners built in
 * onCreate: purchases, Google Play, the RuChartBoost wrapper and a social session. The other
 * lifecycle overrides call super first, then each non-null listener in insertion order. Back
 * presses stop at the first listener that consumes them. onCreate also chains an
 * uncaught-exception logger in front of any earlier handler, enables Parse crash reporting and
 * analytics, and keeps the window in a fullscreen mode chosen by API level. Static helpers detect
 * Amazon hardware, send the app to the home screen and open the app's store page for rating.
 */
package melratec.app.game.rushrally;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import melratec.app.game.rushrally.social.SocialService;
import melratec.rusdk.ruchartboost.RuChartBoost;
import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rugoogleplay.RuGooglePlay;

import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseCrashReporting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class GameActivity extends android.app.NativeActivity
{
    /**
     * Insertion order here is the dispatch order for every lifecycle call; onDestroy empties the
     * list.
     */
    private List<RuActivityListener> m_activityListeners 			= new ArrayList<RuActivityListener>();
	/**
	 * Null before onCreate and after onDestroy, which is why GetIsAmazonLiveStore checks it.
	 */
	private GamePurchases            m_purchases 					= null;
	private RuGooglePlay 		     m_googleplay 					= null;
	private RuChartBoost		     m_cb		 					= null;
	
	static { 
		
		try 
		{
	    	// A missing native library is swallowed, so the class still loads without it.
	    	System.loadLibrary("kamcord");
	    } catch (UnsatisfiedLinkError e) 
	    { } 
		
	}
	
	private static final Logger LOGGER = Logger.getLogger( "RuApp_" + GameActivity.class.getName() );

	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	public boolean GetIsAmazonLiveStore()
	{
		// Without a purchase object, before onCreate or after onDestroy, the store is reported as
		// not live.
		if (m_purchases != null)
		{
			return m_purchases.GetIsAmazonLiveStore();
		}
		
		return false;
	}
	
	public GamePurchases GetGamePurchases()
	{
		return m_purchases;
	}
	
	public RuGooglePlay GetGooglePlay()
	{
		return m_googleplay;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(final Bundle savedInstanceState) 
    {

    	// The earlier handler is captured before being replaced so that the new one can log the
    	// message and stack trace and still pass the exception on to it.
    	final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    	Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			
	    	@Override
		    public void uncaughtException(Thread paramThread, Throwable e)
	    	{         
	    		StringWriter stackTrace = new StringWriter();
	    		e.printStackTrace(new PrintWriter(stackTrace));
		    	
	    		LOGGER.info("UncaughtException() "+e.getMessage());
	    		LOGGER.info("UncaughtExceptionStack() "+stackTrace.toString());
	    		if (previousHandler != null)
	    		{
	    			previousHandler.uncaughtException(paramThread, e);
	    		}
		    }
		});
    	
        super.onCreate(savedInstanceState);
        
        // enable crash reporting
        ParseCrashReporting.enable(this.getApplicationContext());
        // initialize Parse
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        ParseAnalytics.trackAppOpened(getIntent());
    	
        // A single SKU is configured. GamePurchases hands it to both its Google Play query and
        // AmazonPurchases.
        List<String> skus = new ArrayList<String>();
       	skus.add(new String("unlimited_fuel"));
       	
       	m_purchases = new GamePurchases(this, skus);
       	m_googleplay = new RuGooglePlay(this);
       	
       	String appId = "YOUR_CHARTBOOST_APP_ID";
    	String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE"; 
       	
		m_cb = new RuChartBoost( this, appId, appSignature );

		
		// The session is added to the listener list below, so it must also implement
		// RuActivityListener; otherwise this cast throws ClassCastException.
		RuActivityListener SocialSessionActivityListener = (RuActivityListener) SocialService.getInstance().createSession( "Facebook", this );
		
        m_activityListeners.add( m_purchases 				);
        m_activityListeners.add( m_googleplay				);
        m_activityListeners.add( m_cb						);
        m_activityListeners.add( SocialSessionActivityListener 	);
       	
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
       	// Sticky immersive mode needs KitKat. The listener re-applies it whenever system UI
       	// visibility changes, such as after a swipe reveals the bars.
       	if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
       	{
       		// STICKY IMMERSIVE MODE
	        setImmersiveSticky();
	        View decorView = getWindow().getDecorView();
	        decorView.setOnSystemUiVisibilityChangeListener
	                (new View.OnSystemUiVisibilityChangeListener() 
	                {
	                        @Override
	                        public void onSystemUiVisibilityChange(int visibility) 
	                        {
	                            setImmersiveSticky();
	                        }
	                });
	     }
    }
    

    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onStart() 
	{
		super.onStart();
        
		for (RuActivityListener listener : m_activityListeners)
	    {
	         // Null entries are skipped; the social session is added without a null check.
	         if (listener != null)
	         	listener.onActivityStart();
	    }
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed()
    {
    	for (RuActivityListener listener : m_activityListeners)
    	{
    		// The first listener that returns true consumes the press, so later listeners and the
    		// default back handling are skipped.
    		if (listener != null && listener.onActivityBackPressed())
    		{
    			return;
    		}
    	}
    	
    	super.onBackPressed();
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onPause() 
	{
		super.onPause();

		for (RuActivityListener listener : m_activityListeners)
	    {
	         if (listener != null)
	         	listener.onActivityPause();
	    }
	}

    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onStop() 
	{
		super.onStop();
		
		for (RuActivityListener listener : m_activityListeners)
	    {
	         if (listener != null)
	         	listener.onActivityStop();
	    }
	}

    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onDestroy() 
	{
		super.onDestroy();

		for (RuActivityListener listener : m_activityListeners)
	    {
	         if (listener != null)
	         	listener.onActivityDestroy();
	    }
		
		// Emptying the list means any later lifecycle call reaches no disposed listener; the
		// fields are nulled for the same reason.
		m_activityListeners.clear();
		m_purchases = null;
		m_googleplay = null;
		m_cb = null;
		
		
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        for (RuActivityListener listener : m_activityListeners)
        {
        	// Every listener sees every result, and the boolean each returns is ignored, so
        	// handling by one listener does not stop the rest.
        	if (listener != null)
             	listener.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);		
		
        for (RuActivityListener listener : m_activityListeners)
        {
        	if (listener != null)
             	listener.onActivitySaveInstanceState( savedInstanceState );
        }
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume()
    {
        super.onResume();

        for (RuActivityListener listener : m_activityListeners)
        {
        	if (listener != null)
             	listener.onActivityResume( );
        }
        
        
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // Three tiers by API level: Honeycomb up to before ICS gets low profile only, ICS up to
        // before KitKat adds fullscreen, and KitKat and later get sticky immersive. For example,
        // API 16 takes the second branch; below Honeycomb nothing is set.
        if (SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
        {
	        getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_LOW_PROFILE);
	    } 
        else if (SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && SDK_INT < android.os.Build.VERSION_CODES.KITKAT) 
        {
	        getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_LOW_PROFILE | 
	            View.SYSTEM_UI_FLAG_FULLSCREEN);
	    } 
        else if (SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
        {
        	// STICKY IMMERSIVE MODE
	        setImmersiveSticky();
	    }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    void setImmersiveSticky() 
    {
        // The layout flags lay content out as if the bars were hidden, so the view does not resize
        // when they appear. The sticky flag lets a swipe show them briefly without leaving
        // immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    private final static String k_AMAZON_MODELS[] = {"KFAPWA", "KFTHWA", "KFTHWI", "KFSOWI", "KFJWA", "KFJWI", "KFTT", "KFOT", "Kindle Fire" };
    /**
     * The manufacturer test ignores case, while the model test is exact. For example, manufacturer
     * "Amazon" with model "KFTT" returns true, and a model not in the list returns false.
     */
    public static boolean GetIsAmazonModel()
	{
		if ( android.os.Build.MANUFACTURER.toLowerCase().equals("amazon"))
		{ 
			// check the Model
			String m = android.os.Build.MODEL;
			for (int i=0; i< k_AMAZON_MODELS.length; ++i)
				if ( m.equals( k_AMAZON_MODELS[i] ) )
					return true;
		}
		
		return false;
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean SetMinimised(Context context)
	{
		// Starting the home screen in a new task puts this app in the background without finishing
		// it; the result is always true.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
		
		return true;
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean StartRateUs(Context context)
    {
    	// Always returns true and swallows every failure. The Amazon store is chosen if the
    	// hardware matches, or, failing that, if the live Amazon store flag is set or the
    	// installer matches. That one choice picks both the store-app link and the web fallback.
    	try
    	{
	    	boolean bAmazon 		= false;
	    	try
	    	{
	    		bAmazon = GetIsAmazonModel();
	    	}
	    	catch ( Exception ex )
	    	{ return true; }
	    	
	    	if (bAmazon == false)
	    	{
	    		boolean bAmazonIAP 	=  false;
	    		try
	    		{
		    		// If context is not a GameActivity the cast throws, the catch skips the
		    		// installer check, and bAmazon stays false.
		    		GameActivity gAct = GameActivity.class.cast(context);
		    		if (gAct != null)
		    		{
		    			bAmazonIAP = gAct.GetIsAmazonLiveStore();
		    		}
		    		
		    		String packageInstallerName = context.getPackageManager().getInstallerPackageName("melratec.app.game.rushrally");
		    		// With a null installer name bAmazon stays false, even when the live Amazon
		    		// store flag is true.
		    		if (packageInstallerName != null)
		    		{
		    			LOGGER.info("packageInstallerName() "+packageInstallerName);
		    			bAmazon = bAmazonIAP || packageInstallerName.equals("com.android.venezia");
		    		}
	    		}
	    		catch (Exception e) {}
	    	}
	    	
	    	try
	    	{
	    		new Intent(Intent.ACTION_VIEW);
	    	}
	    	catch (Exception e)
	    	{ return true;}
	    	
	    	// Try and display the app's page in the store app
	        try
	        {
	        	// A successful start returns at once. ActivityNotFoundException means no installed
	        	// app handles the store scheme, so control falls through to the web URL below.
	        	if (bAmazon)
	        	{
	        		try
	        		{
	        			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=melratec.app.game.rushrally")));
	        			return true;
	        		} catch ( android.content.ActivityNotFoundException anfe)
	        		{}
	        	}
	        	else
	        	{
	        		try
	        		{
	        			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=melratec.app.game.rushrally")));
	        			return true;
	        		} catch ( android.content.ActivityNotFoundException anfe)
	        		{}
	        	}
	        }
	        catch (Exception e) 
	        { return true; }
	        
	        // No store app to handle it, fall back to the web page
	        if (bAmazon)
	        {
	        	// The web fallback follows the same store choice; a failure here is ignored and
	        	// nothing opens.
	        	try
	        	{
	        		context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=melratec.app.game.rushrally")));
	        	}
	    	    catch (Exception e) 
	    	    { }
	        }
	        else
	        {
		        try
		        {
		        	context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=melratec.app.game.rushrally")));
		        }
		        catch (Exception e) 
		        { }
	        }
    	}
        catch ( Exception ex )
        {}
    	
    	return true;
    }

}
