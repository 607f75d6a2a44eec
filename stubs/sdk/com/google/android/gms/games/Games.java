// Stand-in for Google Play services: the games API; an unlocked achievement is recorded.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Games
{
	public static final Api API = new Api("Games.API");

	public static final class Achievements
	{
		private static final List<String> UNLOCKED = new ArrayList<String>();

		public static void unlock(GoogleApiClient client, String id)
		{
			client.check(API);
			UNLOCKED.add(id);
		}

		/** Test control: the ids of the achievements unlocked so far, oldest first. */
		public static List<String> unlocked() { return new ArrayList<String>(UNLOCKED); }
	}
}
