// Stand-in for Google Play services: the outcome of a failed connection, by its error code.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	private final int mErrorCode;

	public ConnectionResult(int errorCode) { mErrorCode = errorCode; }
	public int getErrorCode() { return mErrorCode; }
	@Override public String toString() { return "ConnectionResult{errorCode=" + mErrorCode + "}"; }
}
