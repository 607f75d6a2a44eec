package melratec.rusdk.rugoogleplay.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Signs the player in to Google Play services through one GoogleApiClient and tells a
 * GameHelperListener how each sign-in attempt ended.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = "GameHelper";
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;

	public interface GameHelperListener
	{
		/** The attempt failed; hasSignInError tells whether the player had asked for it. */
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** Why a sign-in that the player asked for failed. */
	public static class SignInFailureReason
	{
		private final int mServiceErrorCode;

		public SignInFailureReason(int serviceErrorCode)
		{
			mServiceErrorCode = serviceErrorCode;
		}

		/** The ConnectionResult error code of the failed connection. */
		public int getServiceErrorCode()
		{
			return mServiceErrorCode;
		}

		@Override
		public String toString()
		{
			return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode + ")";
		}
	}

	private Activity mActivity;
	private final int mRequestedClients;
	private GoogleApiClient mGoogleApiClient = null;
	private GameHelperListener mListener = null;
	private int mMaxAutoSignInAttempts = 3;
	private int mAutoSignInAttempts = 0;
	private boolean mDebugLog = false;
	/** The player asked for the attempt in progress, so its failure is a sign-in error. */
	private boolean mUserInitiatedSignIn = false;
	/** The player signed in and has not signed out since, so onStart connects again. */
	private boolean mConnectOnStart = false;
	private SignInFailureReason mSignInFailureReason = null;

	/**
	 * @param clients the clients to use, bits combined with OR: CLIENT_GAMES, CLIENT_PLUS.
	 */
	public GameHelper(Activity activity, int clients)
	{
		mActivity = activity;
		mRequestedClients = clients;
	}

	/** Builds the client with the APIs of the requested clients; call once, before onStart. */
	public void setup(GameHelperListener listener)
	{
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & CLIENT_GAMES) != 0)
		{
			builder.addApi(Games.API);
		}
		if ((mRequestedClients & CLIENT_PLUS) != 0)
		{
			builder.addApi(Plus.API);
		}
		mGoogleApiClient = builder.build();
	}

	public void setMaxAutoSignInAttempts(int max)
	{
		mMaxAutoSignInAttempts = max;
	}

	public void enableDebugLog(boolean enable)
	{
		mDebugLog = enable;
	}

	private void debugLog(String message)
	{
		if (mDebugLog)
		{
			Log.d(TAG, message);
		}
	}

	/**
	 * Connects when the player signed in before or automatic attempts remain; otherwise reports a
	 * failed sign-in without an error.
	 */
	public void onStart(Activity activity)
	{
		mActivity = activity;
		if (mConnectOnStart || mAutoSignInAttempts < mMaxAutoSignInAttempts)
		{
			if (!mConnectOnStart)
			{
				mAutoSignInAttempts++;
			}
			debugLog("onStart: connecting");
			mGoogleApiClient.connect();
		}
		else
		{
			debugLog("onStart: no automatic sign-in");
			mListener.onSignInFailed();
		}
	}

	public void onStop()
	{
		mGoogleApiClient.disconnect();
	}

	/** Signs in because the player asked; a failure of this attempt is a sign-in error. */
	public void beginUserInitiatedSignIn()
	{
		mSignInFailureReason = null;
		mConnectOnStart = true;
		if (mGoogleApiClient.isConnected())
		{
			mListener.onSignInSucceeded();
		}
		else
		{
			mUserInitiatedSignIn = true;
			mGoogleApiClient.connect();
		}
	}

	public void signOut()
	{
		mConnectOnStart = false;
		mUserInitiatedSignIn = false;
		mGoogleApiClient.disconnect();
	}

	/** A failed connection is reported at once and starts no resolution activity, so no result is this helper's. */
	public void onActivityResult(int requestCode, int responseCode, Intent data)
	{
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected");
		mUserInitiatedSignIn = false;
		mConnectOnStart = true;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed: " + result);
		if (mUserInitiatedSignIn)
		{
			mSignInFailureReason = new SignInFailureReason(result.getErrorCode());
		}
		mUserInitiatedSignIn = false;
		mConnectOnStart = false;
		mListener.onSignInFailed();
	}

	public boolean isSignedIn()
	{
		return mGoogleApiClient.isConnected();
	}

	public boolean isConnecting()
	{
		return mGoogleApiClient.isConnecting();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public boolean hasSignInError()
	{
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError()
	{
		return mSignInFailureReason;
	}

	/** The requested clients deliver no multiplayer invitations, so there is never one. */
	public String getInvitationId()
	{
		return null;
	}

	public void reconnectClient()
	{
		mGoogleApiClient.reconnect();
	}
}
