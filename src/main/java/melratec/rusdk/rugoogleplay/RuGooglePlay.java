package melratec.rusdk.rugoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melratec.app.game.rushrally.social.SocialUser;
import melratec.rusdk.rucore.RuActivityListener;
import melratec.rusdk.rugoogleplay.baseutils.GameHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.logging.Logger;

/**
 * Helper class for Google Play game services.
 * 
 */
public class RuGooglePlay implements GameHelper.GameHelperListener, RuActivityListener,
		ResultCallback<People.LoadPeopleResult> {
	private static final Logger 	LOGGER 									= Logger.getLogger("RuApp_" + RuGooglePlay.class.getName());
	private static final String 	PROFILE_PIC_URL_SIZE_SUBSTRING 			= "?sz=";
	private static final String 	SOCIAL_NETWORK 							= "Google";
	private static final String 	TAG 									= "RuGooglePlay";
	public static 	final int 		CLIENT_ALL 								= 15;
	public static 	final int 		CLIENT_APPSTATE 						= 4;
	public static 	final int 		CLIENT_GAMES 							= 1;
	public static 	final int 		CLIENT_PLUS 							= 2;
	protected 		GameHelper 		mHelper 								= null;
	/**
	 * Client flags are bits combined with OR. The default requests games and plus: 1 | 2 = 3.
	 */
	protected 		int 			mRequestedClients 						= CLIENT_GAMES | CLIENT_PLUS;
	private 		Activity 		m_activity 								= null;
	
	/**
	 * Public constructor.
	 * @param activity requesting activity, relative to the RuGooglePlay.
	 */
	public RuGooglePlay(Activity activity) {
		m_activity = activity;

		// Check if we have Google Play services
		final boolean hasPlayServices = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS);
		// Without Play services mHelper stays null. Every method below checks for that, and
		// isServiceAvailable reports it.
		if (hasPlayServices) {
			// Create the Google helper. Remember to create
			// the helper AFTER
			// checking for Google Play services (above).
			mHelper = new GameHelper(m_activity, mRequestedClients);
			// With zero automatic attempts, sign-in is expected to start through
			// beginUserInitiatedSignIn.
			mHelper.setMaxAutoSignInAttempts(0);
			// This must run after mHelper is assigned, because EnableDebugLog does nothing while
			// mHelper is null.
			EnableDebugLog(false);
			mHelper.setup(this);
		}
	}
	
	@Override
	public void onActivityDestroy() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityStop() {
		if (mHelper != null) {
			mHelper.onStop();
		}
	}

	@Override
	public void onActivityStart() {
		if (mHelper != null) {
			// connect client.
			mHelper.onStart(m_activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public boolean onActivityBackPressed() {
		return false;
	}

	@Override
	public boolean onActivityResult(int request, int response, Intent data) {
		if (mHelper != null) {
			mHelper.onActivityResult(request, response, data);
		}
		return false;
	}

	/**
	 * Enable or disable debug logs.
	 * @param enable enable or disable.
	 */
	public void EnableDebugLog(boolean enable) {
		if (mHelper != null) {
			mHelper.enableDebugLog(enable);
		}
	}
	
	@Override
	public void onSignInFailed() {
		if (mHelper != null) {
			// Check if the user had clicked sign-in button.
			
			if (mHelper.hasSignInError()) {
				// The user pressed sign-in button but failed to
				// sign in.
				onSignInResult(false);
			} else {
				// The user didn't click the sign-in button. That means
				// he/she just canceled the implicit sign-in attempt
				// when
				// the activity started, and this is a signal that they
				// don't want the sign-in flow opened again.
				onSignOutResult();
			}
		}
	}

	@Override
	public void onSignInSucceeded() {
		onSignInResult(true);
	}

	/**
	 * Check if google play is available.
	 * @return true if google play is available; or else return false
	 */
	public boolean isServiceAvailable() {
		if (mHelper != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if google play is connected or not.
	 * @return true if google play is connected; or else return false.
	 */
	public boolean isConnected() {
		if (mHelper != null) {
			return mHelper.getApiClient().isConnected();
		} else {
			return false;
		}
	}

	/**
	 * Check if google play is connecting or not.
	 * @return true if google play is connecting; or else return false.
	 */
	public boolean isConnecting() {
		if (mHelper != null) {
			return mHelper.isConnecting();
		} else {
			return false;
		}
	}

	/**
	 * Check if google play is sign in or not.
	 * @return true if google play is sign in; or else return false.
	 */
	public boolean isSignedIn() {
		if (mHelper != null) {
			return mHelper.isSignedIn();
		} else {
			return false;
		}
	}

	/**
	 * Start a sign in initiated by the user.
	 */
	public void beginUserInitiatedSignIn() {
		if (mHelper != null) {
			mHelper.beginUserInitiatedSignIn();
		}
	}

	/**
	 * Sign out from google play.
	 */
	public void signOut() {
		if (mHelper != null) {
			mHelper.signOut();
		}
	}

	/**
	 * Requesting user profile from google play.
	 */
	public void requestUserProfile() {
		try {
			// A null mHelper or a missing image throws inside this try, and the exception message
			// is reported through onRequestUserFailure.
			if (Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient()) != null) {
				// get current person to find profile picture path
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient());
				SocialUser user = new SocialUser(currentPerson.getId(), currentPerson.getDisplayName(), currentPerson.getImage().getUrl(), SOCIAL_NETWORK);

				LOGGER.info("Id " + user.getId() + ", Name: " + user.getName() + ", Image: " + user.getProfilePictureUrl());					

				onRequestUserSuccess(user);
			} else {
				onRequestUserFailure("Person information is null");
			}
		} catch (Exception e) {
			String message = e.getMessage();
			onRequestUserFailure(message);
		}
	}

	/**
	 * Requesting user friend profiles from google play
	 */
	public void requestFriendProfiles() {
		try {
			// The result arrives later in onResult, because this object is the result callback.
			// An exception here is reported through onRequestFriendsFailure.
			Plus.PeopleApi.loadVisible(mHelper.getApiClient(), null).setResultCallback(this);
		} catch (Exception e) {
			onRequestFriendsFailure(e.getMessage());
		}
	}

	/**
	 * Getting user invitation Id.
	 * @return invitation id.
	 */
	protected String getInvitationId() {
		if (mHelper != null) {
			return mHelper.getInvitationId();
		} else {
			return "";
		}
	}

	/**
	 * Trigger to reconnect app to google play client.
	 */
	protected void reconnectClient() {
		if (mHelper != null) {
			mHelper.reconnectClient();
		}
	}

	/**
	 * Check if sign in has error or not.
	 * @return true if there is a sign in error.
	 */
	protected boolean hasSignInError() {
		if (mHelper != null) {
			return mHelper.hasSignInError();
		} else {
			return false;
		}
	}

	/**
	 * Returns null when Play services were unavailable at construction.
	 */
	protected GameHelper.SignInFailureReason getSignInError() {
		if (mHelper != null) {
			return mHelper.getSignInError();
		} else {
			return null;
		}
	}
	
	protected void UnlockAchievement(String resourceStringID){
		if (mHelper != null){
			GoogleApiClient client = mHelper.getApiClient();
			// The unlock is skipped when the client is not connected, and it is not queued for
			// later.
			if (client.isConnected()){
			    Games.Achievements.unlock(client, resourceStringID);
			}
		} 
	}
	
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			int personIndex = 0;
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			int count = personBuffer.getCount();
			// The array has one slot per person in the buffer. An empty buffer reports an empty
			// array, not a failure.
			SocialUser[] users = new SocialUser[count];
			try {
				Person person;				
				while (personIndex < count) {
					person = personBuffer.get(personIndex);
					users[personIndex] = new SocialUser(person.getId(), person.getDisplayName(), person.getImage().getUrl(), SOCIAL_NETWORK);
					LOGGER.info("Id" + users[personIndex].getId() + ", Name: " + users[personIndex].getName() + ", Image: " + users[personIndex].getProfilePictureUrl());					
					personIndex++;
				}
				onRequestFriendsSuccess(users);
			} catch (Exception e) {
				onRequestFriendsFailure(e.getMessage());
			} finally {
				personBuffer.close();				
			}
		} else {
			onRequestFriendsFailure("Error requesting visible circles: " + peopleData.getStatus());
		}
	}
	
	/**
	 * These bodies come from a loaded native library. Calling them before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public native void onSignOutResult();

	public native void onSignInResult(boolean isResultSucceed);

	public native void onRequestUserSuccess(SocialUser user);

	public native void onRequestUserFailure(String error);

	public native void onRequestFriendsSuccess(SocialUser[] user);

	public native void onRequestFriendsFailure(String error);
}
