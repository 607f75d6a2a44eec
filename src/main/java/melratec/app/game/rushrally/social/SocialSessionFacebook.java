/*
 * Facebook SDK implementation of SocialSession that works through the SDK's process-wide active
 * Session, looking it up afresh in each method instead of holding one. open() sets
 * isOpeningSession and hands statusCallback to the SDK. Every state change then goes through
 * updateState, which reports one open success or login failure to the listener. User and friend
 * lookups are Graph requests started through mUIHandler, and their replies become SocialUser
 * objects for the listener. Feed posts and app requests are SDK dialogs. Activity lifecycle events
 * and results reach the SDK through the RuActivityListener methods, which login and permission
 * flows need in order to finish.
 */
package melratec.app.game.rushrally.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import melratec.rusdk.rucore.RuActivityListener;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSessionFacebook implements SocialSession, RuActivityListener
{
	private final static Logger LOGGER = Logger.getLogger("RuApp_" + SocialService.class.getName());

	/**
	 * Returned by getType and stored in each SocialUser; SocialSessionFactory matches the same
	 * string.
	 */
	private static String SOCIAL_NETWORK = "Facebook";
	
	private Activity mActivity;
	
	private SocialSessionListener mListener;
	/**
	 * A Handler made with no arguments belongs to the constructing thread's looper, so work posted
	 * to it runs on that thread; postFeed needs that to be the UI thread.
	 */
	private Handler mUIHandler;
	
	private SessionState mLastState;
	// handles various callbacks from the Session 
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	// set while waiting for the session to finish opening
	private boolean isOpeningSession;
	
	/**
	 * Restore path: no Session is created here, so open() uses whatever active Session the SDK
	 * already holds; the bundle itself is not read.
	 */
	SocialSessionFacebook(Activity activity, Bundle savedInstanceState, SocialSessionListener listener)  
	{
		mActivity = activity;
		mListener = listener;
		mUIHandler = new Handler();
		
		isOpeningSession = false;
	}	
	
	SocialSessionFacebook(Activity activity, SocialSessionListener listener) 
	{
		mActivity = activity;
		mListener = listener;
		
		// create a new Session and make it the active one
		Session session = new Session(activity);
		Session.setActiveSession(session);
		
		mUIHandler = new Handler();
		
		isOpeningSession = false;
	}
	
	public void open()
	{
		Session session = Session.getActiveSession();
		// Set first so updateState reports the result; it stays true until the session opens or
		// login fails.
		isOpeningSession = true;
		// After close() the SDK has no active session, so a new one is made here.
		if (session == null) 
		{
			  session = new Session(mActivity);
			  Session.setActiveSession(session);
		}

		// A new session, neither opened nor closed, is opened for reading with statusCallback;
		// otherwise openActiveSession is used, with login UI allowed.
		if (!session.isOpened() && !session.isClosed()) 
		{
			session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback));
		} 
		else 
		{
			Session.openActiveSession(mActivity, true, statusCallback);
		}
	}
	
	public void close(boolean clear)
	{
		Session session = Session.getActiveSession();
		if (session == null)
		{
			return;
		}
	    // clear=false keeps the cached token, so canOpenSessionWithoutInteraction can later be
	    // true; clear=true also wipes it, so the next open needs a full login.
	    if (!clear) 
	    {
	        session.close();
	    } 
	    else 
	    {
	        session.closeAndClearTokenInformation();
	    }
	    
		// With no active session, isOpen is false, and the request methods report failure or do
		// nothing until open() runs again.
		Session.setActiveSession(null);
	}
	
	public void requestFriends()
	{
		// check if we are already logged in (activeSession will be null if not)
		final Session session = Session.getActiveSession();
		if (session != null)
		{	 
			final Request request = createFriendsRequest(session);
			final SocialSession socialSessionRef = this;
			request.setCallback(new Request.Callback()
			{	
				@Override
				public void onCompleted(Response response) 
				{
					FacebookRequestError error = response.getError();
					// Errors are always reported, but a reply counts as success only while the
					// session that sent it is still the active one; otherwise the listener hears
					// nothing.
					if (error != null)
					{
						LOGGER.info("requestFriends::onCompleted() failure");
						mListener.onSessionRequestFriendsFailure(socialSessionRef, error.getErrorMessage());
					}
					else if (session == Session.getActiveSession()) 
					{
						GraphMultiResult multi = response.getGraphObjectAs(GraphMultiResult.class);
	        			
						GraphObjectList<GraphObject> data = multi.getData();
						LOGGER.info("requestFriends::onCompleted() success - num friends " + data.size());
						// Each friend yields one SocialUser in list order; a friend whose JSON
						// fails to parse becomes a placeholder rather than being skipped.
						final SocialUser[] socialUsers = createSocialUsers(data);
						mListener.onSessionRequestFriendsSuccess(socialSessionRef, socialUsers);
					}				
				}
			});
			executeRequestAsynchronously(request);
		}
		else
		{
			// Without a session the failure is reported at once, on the calling thread.
			mListener.onSessionRequestFriendsFailure(this, "requestFriends() failure - No session found");
		}
	}
	
	// perform graph query to fetch friends, specifying the set of user properties to be returned
	private Request createFriendsRequest(Session session) 
	{
		Request request = Request.newGraphPathRequest(session, "me/friends", null);
		Bundle params = new Bundle();
	    // fields limits the reply to these properties; picture arrives nested as picture.data.url,
	    // which createSocialUser reads.
	    params.putString("fields", "id, name, picture, installed");
	    request.setParameters(params);
		return request;
	}
	   
	public void requestUser()
	{
		// check if we are already logged in (activeSession will be null if not)
		final Session session = Session.getActiveSession();
		if (session != null)
		{	 
			final Request request = createUserRequest(session);
			final SocialSession socialSessionRef = this;
			request.setCallback(new Request.Callback()
			{	
				@Override
				public void onCompleted(Response response) 
				{
					FacebookRequestError error = response.getError();
					if (error != null)
					{
						LOGGER.info("requestUser::onCompleted() failure");
						mListener.onSessionRequestUserFailure(socialSessionRef, error.getErrorMessage());
					}	
					else if (session == Session.getActiveSession()) 
					{
	        			// The reply's root object is the user itself, parsed the same way as each
	        			// friend.
	        			GraphObject data = response.getGraphObject();
	        			final SocialUser socialUser = createSocialUser(data.getInnerJSONObject());
	        			LOGGER.info("requestUser::onCompleted() success - id " + socialUser.getId());
	        			mListener.onSessionRequestUserSuccess(socialSessionRef, socialUser);
					}
				}
			});
			executeRequestAsynchronously(request);
		}
		else
		{
			mListener.onSessionRequestUserFailure(this, "No session found");
		}
	}
	
	// perform graph query to fetch user, specifying the set of user properties to be returned
	private Request createUserRequest(Session session) 
	{
		Request request = Request.newGraphPathRequest(session, "me", null);
		Bundle params = new Bundle();
	    params.putString("fields", "id, name, picture, installed");
	    request.setParameters(params);
		return request;
	}
	
	public void requestPublishPermissions()
	{
		// check if we are already logged in (activeSession will be null if not)
		final Session session = Session.getActiveSession();
		if (session != null)
		{	 
			// The outcome arrives through statusCallback, which updateState only acts on during an
			// open; hasPublishPermissions shows whether publish_actions was granted. Without a
			// session nothing happens.
			List<String> permissions = Arrays.asList("publish_actions");
			Session.NewPermissionsRequest newPermissionRequest = new Session.NewPermissionsRequest(mActivity, permissions).setCallback(statusCallback);
			session.requestNewPublishPermissions(newPermissionRequest);
		}
	}
	
	public boolean isOpen()
	{
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}
	
	public String getType()
	{
		return SOCIAL_NETWORK;
	}
	
	public boolean canOpenSessionWithoutInteraction()
	{
		Session session = Session.getActiveSession();
		// CREATED_TOKEN_LOADED means a token from an earlier login is cached, so open() can finish
		// without login UI.
		return (session != null && session.getState().equals(SessionState.CREATED_TOKEN_LOADED));
	}
	
	public boolean hasPublishPermissions()
	{
		Session session = Session.getActiveSession();
		return (session != null && session.getPermissions().contains("publish_actions"));
	}
	
	public void postMessage(String friendId, String message)
	{
		Session session = Session.getActiveSession();
		
	    Bundle parameters = new Bundle();
	    parameters.putString("message", message);
	    // The Graph path is built from the friend id, e.g. "42" gives "/42/feed"; the empty
	    // callback means the outcome is neither logged nor reported.
	    String graphPath = "/" + friendId + "/feed";
	    Request request = new Request(session, graphPath, parameters, HttpMethod.POST, 
	        new Request.Callback() 
	        {
	            public void onCompleted(Response response) 
	            {
	            }
	        });
		executeRequestAsynchronously(request);
	}
	
	public void postFeed(final SocialFeed feed)
	{
		// dialogs have to be shown on the UI thread
		mUIHandler.post(new Runnable() 
    	{
          public void run() 
          {
  		    // Only the Feed Dialog uses mToUserId and mAppId; the Share Dialog takes just the
  		    // link, name, caption, description and picture.
  		    if (FacebookDialog.canPresentShareDialog(mActivity.getApplicationContext(), 
  		            FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
  		    {
		        // Publish the post using the Share Dialog
		        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
		                                        .setName(feed.mName)
		                                        .setCaption(feed.mCaption)
		                                        .setDescription(feed.mDescription)
		                                        .setLink(feed.mUrl)
		                                        .setPicture(feed.mPictureUrl)
		                                        .build();
		        shareDialog.present();
  		    } 
  		    else 
  		    {
  		        // Fallback: publish the post using the Feed Dialog
  		    	Bundle params = new Bundle();
  		    	params.putString("to", feed.mToUserId);
  		    	params.putString("app_id_facebook", feed.mAppId);
  		    	params.putString("link", feed.mUrl);
  		    	params.putString("name", feed.mName);
  		    	params.putString("description", feed.mDescription);
  		    	params.putString("caption", feed.mCaption);
  		    	params.putString("picture", feed.mPictureUrl);
  		    	WebDialog feedDialog = (
  		    	    new WebDialog.FeedDialogBuilder(mActivity,
  		    	        Session.getActiveSession(),
  		    	        params))
  		    	    .setOnCompleteListener(new WebDialog.OnCompleteListener() 
  		    	    {
  		    	        @Override
  		    	        public void onComplete(Bundle values, FacebookException error) 
  		    	        {
  		    	            // Only errors are logged; a completed post is not passed to the
  		    	            // listener.
  		    	            if (error != null) 
  		    	            {
	  		    	        		LOGGER.info("feed values=" + values);
  		    	            	if (error instanceof FacebookOperationCanceledException) 
  		    	            	{
  		    	            		LOGGER.info("Post feed cancelled");
  		    	        		} 
  		    	            	else 
  		    	            	{
  		    	        			LOGGER.info("Post feed failure - network error");
  		    	        		}
  		    	            }
  		    	        }
  		    	    })
  		    	    .build();
  		    	feedDialog.show();
  		    }
          }
		});
    	
	}
	
	public void postRequest(SocialRequest request)
	{
		Session session = Session.getActiveSession();
		
		// e.g. {"1","2","3"} gives "1,2,3".
		String userIds = convertUserIdsToCommaSeparatedString(request.mToUserIds);
		Bundle params = new Bundle();
		params.putString("to", userIds);
		params.putString("app_id_facebook", request.mAppId);
		params.putString("title", request.mTitle);
		params.putString("message", request.mMessage);
		// The flag is sent as the string "1" or "0".
		params.putString("frictionless", request.mFrictionless ? "1" : "0");
		// Unlike postFeed, this dialog is built and shown on the calling thread, not through
		// mUIHandler.
		WebDialog requestsDialog = (
			new WebDialog.RequestsDialogBuilder(mActivity,
			    session,
			    params))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{
			    @Override
			    public void onComplete(Bundle values, FacebookException error) 
			    {
			        if (error != null) 
			        {
			            if (error instanceof FacebookOperationCanceledException) 
			            {
			        		}
			        } 
			        else 
			        {
			            // A sent request carries its id under "request"; the values are only
			            // logged, not passed on.
			            final String requestId = values.getString("request");
			            boolean success;
			    		LOGGER.info("request values=" + values.toString());
			            if (requestId != null) 
			            {
			                success = true;
			            } 
			            else 
			            {
			                success = false;
			            }
			        }
			    }
			})
			.build();
		requestsDialog.show();
	}
	

	private SocialUser[] createSocialUsers(GraphObjectList<GraphObject> facebookUsers)
	{
		// An empty list gives an empty array.
		int numFriends = facebookUsers.size();
		SocialUser[] socialUsers = new SocialUser[numFriends];
		for (int i = 0; i < numFriends; i++) 
		{
			GraphObject obj = facebookUsers.get(i);
			JSONObject rootJSONObject = obj.getInnerJSONObject();
			socialUsers[i] = createSocialUser(rootJSONObject);
		}
		return socialUsers;
	}
	
	private SocialUser createSocialUser(JSONObject rootJSONObject)
	{
		SocialUser socialUser;
		try
		{
			LOGGER.info(rootJSONObject.toString());
			String id;
			// A missing id or name falls back to "id-unknown" or "name-unknown", and a missing
			// picture leaves the url empty.
			if (rootJSONObject.has("id"))
			{
				id = rootJSONObject.getString("id");
			}
			else
			{
				id = "id-unknown";
			}
			String name;
			if (rootJSONObject.has("name"))
			{
				name = rootJSONObject.getString("name");
			}
			else
			{
				name = "name-unknown";
			}
			String url = "";
			// A picture object without data.url throws JSONException, so the whole user becomes
			// the placeholder below, with network "none".
			if (rootJSONObject.has("picture"))
			{
				JSONObject pictureObject = rootJSONObject.getJSONObject("picture");
				JSONObject urlObject = pictureObject.getJSONObject("data"); 
				url = urlObject.getString("url");
			}
			socialUser = new SocialUser(id, name, url, SOCIAL_NETWORK);
		}
		catch (final JSONException ex)
		{
			LOGGER.info("CreateSocialUser JSON parse error - " + ex.getMessage());
			socialUser = new SocialUser("id-unknown", "name-unknown", "", "none");
		}
		return socialUser;
	}

	private void executeRequestAsynchronously(final Request request)
	{
		// Posting starts the request on mUIHandler's thread, whichever thread called requestUser
		// or requestFriends.
		mUIHandler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				request.executeAsync();
			}
		});
	}
	
	private void logPermissions()
	{
		// Called only from updateState, right after an open succeeds, so an active session is
		// expected.
		Session session = Session.getActiveSession();
		List<String> permissions = session.getPermissions();
		LOGGER.info("Permissions");
		for (int i = 0; i < permissions.size(); i++)
		{
			LOGGER.info(permissions.get(i));
		}
	}
    
	private String convertUserIdsToCommaSeparatedString(String[] ids)
	{
		String commaSeparated = "";
		// An empty array gives an empty string; otherwise every id but the last is followed by a
		// comma.
		if (ids.length > 0)
		{
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < ids.length - 1; i++)
			{
				String id = ids[i];
				builder.append(id + ",");
			}
			String lastId = ids[ids.length - 1];
			builder.append(lastId);
			commaSeparated = builder.toString();
		}
		return commaSeparated;
	}

	@Override
	public void onActivityResume() 
	{
	}
	
	@Override
	public void onActivityPause() 
	{
	}
	
	@Override
	public boolean onActivityBackPressed() 
	{
		return false;
	}

	@Override
	public void onActivityStart() 
	{
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			// statusCallback is attached here and removed in onActivityStop, so state changes
			// while the activity is started reach updateState.
			session.addCallback(statusCallback);
		}
	}

	@Override
	public void onActivityStop() 
	{
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			session.removeCallback(statusCallback);
		}
	}

	@Override
	public void onActivityDestroy() 
	{
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		boolean consumed = false;
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			// Lets the SDK finish a login or permission screen it launched; the return value says
			// whether the SDK used the result.
			consumed = session.onActivityResult(mActivity, requestCode, resultCode, data);
		}
		return consumed;
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outState) 
	{
		Session currentSession = Session.getActiveSession();
		// Saves the active session into the bundle for the restore path.
		Session.saveSession(currentSession, outState);
	}
	
	private void updateState(Session session, SessionState state, Exception exception) 
	{
		LOGGER.info("Session Status callback called - " + state);
		
		// Outside an open attempt, state changes are only logged. During one, an opened session
		// reports success and CLOSED_LOGIN_FAILED reports failure with an empty message. Both
		// clear the flag, so one open attempt reports at most once, while other states keep
		// waiting.
		if (isOpeningSession)
		{
	        if (session.isOpened()) 
	        {
	        	isOpeningSession = false;
	        	mListener.onSessionOpenSuccess(this);
		        logPermissions();
	        } 
	        else if (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) 
	        {
	        	isOpeningSession = false;
	        	mListener.onSessionOpenFailure(this, "");
	        }
		}
	}
	
	/**
	 * The single instance held in statusCallback is what open, requestPublishPermissions and the
	 * start and stop hooks all pass to the SDK.
	 */
	private class SessionStatusCallback implements Session.StatusCallback 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			updateState(session, state, exception);
		}
	}
}
