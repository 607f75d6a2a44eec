/*
 * Single, lazily created link between the native game and one social session. Calls from the game
 * are forwarded to the active session and do nothing while there is none. Results come back
 * through the listener methods declared native here. It also runs profile picture downloads and
 * maps each url to the profile that asked for it, so a finished download can be reported for that
 * profile. The download task and that map are created together and cleared together when the
 * session closes, and both are touched only under the instance lock.
 */
package melratec.app.game.rushrally.social;

import android.app.Activity;
import android.os.Bundle;

import melratec.app.game.rushrally.ProfileId;
import melratec.rusdk.rucore.RuImageDownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class SocialService implements SocialSessionListener, RuImageDownloader.RuImageDownloaderListener
{
	private final static Logger LOGGER = Logger.getLogger("RuApp_" + SocialService.class.getName());
	
	/**
	 * Set on the first getInstance call; getInstance takes no lock.
	 */
	private static SocialService instance = null;
	
	/**
	 * Replaced by each createSession or restoreSession; closeSession leaves it set, so later calls
	 * still reach the closed session.
	 */
	private SocialSession activeSession;
	
    private RuImageDownloader.RuDownloadImagesTask mProfilePicturesTask;
    /**
     * Key: a picture url from userIdAndSizes; value: the profile it was asked for. A url asked for
     * twice keeps the later profile.
     */
    private Map<String, ProfileId> mProfilePictureUrlToProfileIdMapping;
    
	static 
	{
		// Loads the native library that implements the native listener methods below.
		System.loadLibrary("RushRallyAPK");
	}
    
	public static SocialService getInstance() 
	{
		if (instance == null) 
		{
			instance = new SocialService();
		}
		
		return instance;
	}
	   
    private SocialService() 
    {
    }
    
    public SocialSession createSession(String type, Activity activity)
    {
    	// A previous session is replaced without being closed; an unknown type leaves
    	// activeSession null.
    	activeSession = SocialSessionFactory.createSession(type, activity, this);
    	return activeSession;
    }
    
    public SocialSession restoreSession(String type, Activity activity, Bundle savedInstanceState)
    {
    	activeSession = SocialSessionFactory.createSession(type, activity, savedInstanceState, this);
    	return activeSession;
    }
    
    public void openSession(String type, Activity activity)
    {
    	// A session is created only when none exists, so the type is ignored once one is active.
    	// An unknown type creates none, and nothing is opened.
    	if (activeSession == null)
    	{
    		createSession(type, activity);
    	}
    	if (activeSession != null)
    	{
    		activeSession.open();
    	}
    }
    
    public void closeSession(boolean clear)
    {
    	if (activeSession != null)
    	{
	    	// The map is dropped before closing, so download results that arrive afterwards find
	    	// no map and are ignored.
	    	cleanupProfilePicturesDownload();
	    	activeSession.close(clear);
    	}
    }
    
    public void requestUser()
    {
    	if (activeSession != null)
    	{
			activeSession.requestUser();
    	}
    }
    
    public void requestFriends()
    {
    	if (activeSession != null)
    	{
    		activeSession.requestFriends();
    	}
    }
    
    public void requestProfilePictures(String[] userIds, String[] userIdTypes, String[] userIdAndSizes, int imageSize)
    {
    	try
    	{
			synchronized(this)
			{
		    	// Repeated calls add to one task and one map until closeSession clears both;
		    	// imageSize only counts when the task is created.
		    	if (this.mProfilePicturesTask == null)
		    	{
		    		this.mProfilePicturesTask = RuImageDownloader.startTask(this, imageSize, imageSize);
		    		mProfilePictureUrlToProfileIdMapping = new HashMap<String, ProfileId>();
		    	}
		    	// remember which profile each picture url belongs to
		    	for (int i = 0; i < userIdAndSizes.length; i++)
		    	{
		        	// The arrays are parallel: userIds[i] and userIdTypes[i] name the profile
		        	// whose picture url is userIdAndSizes[i].
		        	ProfileId profileId = new ProfileId(userIds[i], userIdTypes[i]);
		        	mProfilePictureUrlToProfileIdMapping.put(userIdAndSizes[i], profileId);
		    	}
		    	// Urls go to the task only after the map holds them.
		    	mProfilePicturesTask.addImages(userIdAndSizes);
			}
    	}
    	catch (Exception ex)
    	{
    		// Any failure, such as userIds being shorter than userIdAndSizes, is only logged; the
    		// native layer gets no failure callback.
    		LOGGER.info("requestProfilePictures() exception : " + ex.getMessage());
    	}
    }
    
	// passes the downloaded image on to the native layer, for the profile it was requested for
    @Override
    public void onDownloadImageSuccess(String url, int width, int height, byte[] rgbaImageData)
    {
    	synchronized(this)
    	{
			// After closeSession the map is null, so late results are dropped, as are urls that
			// were never requested.
			if (mProfilePictureUrlToProfileIdMapping != null)
			{
				ProfileId profileId = mProfilePictureUrlToProfileIdMapping.get(url);
				if (profileId != null)
				{
					onSessionRequestProfilePictureSuccess(activeSession, profileId.mId, profileId.mIdType, url, width, height, rgbaImageData);
				}
			}
    	}
    }
 
	// passes a download failure on to the native layer, for the profile it was requested for
    @Override
    public void onDownloadImageFailure(String url, String errorMessage)
    {
    	synchronized(this)
    	{
			if (mProfilePictureUrlToProfileIdMapping != null)
			{
				ProfileId profileId = mProfilePictureUrlToProfileIdMapping.get(url);
				if (profileId != null)
				{
					onSessionRequestProfilePictureFailure(activeSession, profileId.mId, profileId.mIdType, errorMessage);
				}
			}
    	}
    }
	
	/**
	 * Takes the text after the last '/', splits it on '_' and returns the second piece when there
	 * are at least three: "a/p_123_50" gives "123", but "a/p_123" gives "id-unknown".
	 */
	private String getUserIdFromPictureUrl(String url)
	{
		String id = "id-unknown";
		int lastForwardSlashIndex = url.lastIndexOf('/');
		String section = url.substring(lastForwardSlashIndex + 1);
		String[] split = section.split("_");
		if (split.length > 2)
		{
			id = split[1];      
		}
		return id;
	}
	
	private void cleanupProfilePicturesDownload()
	{
		synchronized(this)
		{
			// check if already running
			if (mProfilePicturesTask != null)
			{
				RuImageDownloader.stopTask(mProfilePicturesTask);
			}
			
			// Both are cleared even when no task ran, so the next requestProfilePictures starts
			// afresh.
			mProfilePicturesTask = null;
			mProfilePictureUrlToProfileIdMapping = null;
		}
	}
	
	public void requestPublishPermissions()
	{
    	// Like the other forwarding methods, this does nothing and reports nothing while no
    	// session exists.
    	if (activeSession != null)
    	{
			activeSession.requestPublishPermissions();
    	}
	}
	
	public void postMessage(String friendId, String message)
	{
    	if (activeSession != null)
    	{
			activeSession.postMessage(friendId, message);
    	}
	}
	
	public void postFeed(SocialFeed feed)
	{
    	if (activeSession != null)
    	{
			activeSession.postFeed(feed);
    	}
	}
	
	public void postRequest(SocialRequest request)
	{
    	if (activeSession != null)
    	{
			activeSession.postRequest(request);
    	}
	}
    
    public SocialSession getActiveSession()
    {
    	return activeSession;
    }

	/**
	 * The native listener methods are implemented in the native library loaded above.
	 */
	@Override
	public native void onSessionOpenSuccess(SocialSession session);

	@Override
	public native void onSessionOpenFailure(SocialSession session, String errorMessage);
	
	@Override
	public native void onSessionRequestUserSuccess(SocialSession session, SocialUser socialUser);
	
	@Override
	public native void onSessionRequestUserFailure(SocialSession session, String errorMessage);
	
	@Override
	public native void onSessionRequestFriendsSuccess(SocialSession session, SocialUser[] socialUsers);
	
	@Override
	public native void onSessionRequestFriendsFailure(SocialSession session, String errorMessage);
	
	/**
	 * The download callbacks above do not use this boolean result.
	 */
	@Override
	public native boolean onSessionRequestProfilePictureSuccess(SocialSession session, String userId, String userIdType,
		    String url, int width, int height, byte[] rgbaImageData);
	
	@Override
	public native boolean onSessionRequestProfilePictureFailure(SocialSession session, String userId, String userIdType,
		    String errorMessage);

	@Override
	public native void onRequestPublishPermissionsSuccess(SocialSession session);
	
	@Override
	public native void onRequestPublishPermissionsFailure(SocialSession session, String errorMessage);		
}
