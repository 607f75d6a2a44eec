// Stand-in for Google Play services: the status of a result.
package com.google.android.gms.common.api;

public final class Status
{
	private final int mStatusCode;

	public Status(int statusCode) { mStatusCode = statusCode; }
	public int getStatusCode() { return mStatusCode; }
	@Override public String toString() { return "Status{statusCode=" + mStatusCode + "}"; }
}
