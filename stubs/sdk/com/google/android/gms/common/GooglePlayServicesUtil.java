// Stand-in for Google Play services: the services are always present on this stand-in's device.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }
}
