/*
 * Stand-in for the Parse backend (the game's server) and its Android client, which can't be had
 * here: only the members the game calls. Rows, files and analytics events live in memory for the
 * whole process, and every *InBackground call answers later on the main looper, as the client
 * does.
 */
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Parse
{
	/** The in-memory backend needs no keys or connection, so initialising again is harmless. */
	public static void initialize(Context context, String applicationId, String clientKey)
	{
	}

	/** Runs a backend answer on the main looper, after the calling method has returned. */
	static void answer(Runnable work)
	{
		new Handler(Looper.getMainLooper()).post(work);
	}
}
