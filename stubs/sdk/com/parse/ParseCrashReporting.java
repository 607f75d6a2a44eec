/* Stand-in for the Parse backend: see Parse.java. Crashes are reported nowhere here. */
package com.parse;

import android.content.Context;

public class ParseCrashReporting
{
	public static void enable(Context context)
	{
	}
}
