// Stand-in for Google Play services: a client of the sign-in service. It connects when asked and
// reports on the main looper; a test's own failNextConnection makes the next connection fail.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient
{
	public interface ConnectionCallbacks { void onConnected(Bundle connectionHint); }
	public interface OnConnectionFailedListener { void onConnectionFailed(ConnectionResult result); }

	public static final class Builder
	{
		private final GoogleApiClient mClient;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed)
		{
			mClient = new GoogleApiClient(callbacks, failed);
		}
		public Builder addApi(Api api) { mClient.mApis.add(api); return this; }
		public GoogleApiClient build() { return mClient; }
	}

	private static int sNextError = ConnectionResult.SUCCESS;

	/** Test control: the next connection attempt of any client fails with this error code. */
	public static void failNextConnection(int errorCode) { sNextError = errorCode; }

	private final Set<Api> mApis = new HashSet<Api>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailed;
	private Runnable mAttempt;
	private boolean mConnected;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failed)
	{
		mCallbacks = callbacks;
		mFailed = failed;
	}

	public void connect()
	{
		if (mConnected || mAttempt != null)
			return;
		final int error = sNextError;
		sNextError = ConnectionResult.SUCCESS;
		mAttempt = new Runnable() {
			public void run()
			{
				mAttempt = null;
				mConnected = error == ConnectionResult.SUCCESS;
				if (mConnected)
					mCallbacks.onConnected(null);
				else
					mFailed.onConnectionFailed(new ConnectionResult(error));
			}
		};
		mMain.post(mAttempt);
	}

	public void disconnect()
	{
		mMain.removeCallbacks(mAttempt);
		mAttempt = null;
		mConnected = false;
	}

	public void reconnect() { disconnect(); connect(); }
	public boolean isConnected() { return mConnected; }
	public boolean isConnecting() { return mAttempt != null; }

	/** Throws, as the service does, for a call that needs an API this client lacks or a connection. */
	public void check(Api api)
	{
		if (!mApis.contains(api))
			throw new IllegalStateException("GoogleApiClient was not built with " + api);
		if (!mConnected)
			throw new IllegalStateException("GoogleApiClient is not connected");
	}
}
