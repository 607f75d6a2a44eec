package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Chartboost ad SDK: records the start and each lifecycle call in EVENTS (for
 * example "startWithAppId id signature", "onResume") and shows no ad, so it never consumes a back
 * press.
 */
public final class Chartboost
{
	public static final List<String> EVENTS = new ArrayList<String>();

	private Chartboost() {}

	public static void startWithAppId(Activity activity, String appId, String appSignature) { EVENTS.add("startWithAppId " + appId + " " + appSignature); }
	public static void onCreate(Activity activity) { EVENTS.add("onCreate"); }
	public static void onStart(Activity activity) { EVENTS.add("onStart"); }
	public static void onResume(Activity activity) { EVENTS.add("onResume"); }
	public static void onPause(Activity activity) { EVENTS.add("onPause"); }
	public static void onStop(Activity activity) { EVENTS.add("onStop"); }
	public static void onDestroy(Activity activity) { EVENTS.add("onDestroy"); }

	/** No ad is ever showing, so a back press has none to close. */
	public static boolean onBackPressed() { return false; }
}
