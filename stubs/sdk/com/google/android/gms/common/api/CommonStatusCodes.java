// Stand-in for Google Play services: the status codes its results carry.
package com.google.android.gms.common.api;

public class CommonStatusCodes
{
	public static final int SUCCESS = 0;
}
