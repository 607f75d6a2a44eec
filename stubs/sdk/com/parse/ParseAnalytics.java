/* Stand-in for the Parse backend: see Parse.java. Tracked events are kept in memory. */
package com.parse;

import android.content.Intent;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseAnalytics
{
	private static final List<Map.Entry<String, Map<String, String>>> EVENTS = new ArrayList<Map.Entry<String, Map<String, String>>>();

	public static void trackAppOpened(Intent intent)
	{
		track("AppOpened", null);
	}

	public static void trackEvent(String name)
	{
		track(name, null);
	}

	public static void trackEvent(String name, Map<String, String> dimensions)
	{
		track(name, new HashMap<String, String>(dimensions));
	}

	private static synchronized void track(String name, Map<String, String> dimensions)
	{
		EVENTS.add(new SimpleImmutableEntry<String, Map<String, String>>(name, dimensions));
	}

	/** Every event tracked so far, oldest first: its name and its dimensions (null when none). */
	public static synchronized List<Map.Entry<String, Map<String, String>>> events()
	{
		return new ArrayList<Map.Entry<String, Map<String, String>>>(EVENTS);
	}
}
