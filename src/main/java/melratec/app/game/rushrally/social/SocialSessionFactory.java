/*
 * Maps a network type name to a SocialSession: only "Facebook" is known, so any other name gives
 * null, and a null name throws NullPointerException. The second overload serves restoreSession.
 */
package melratec.app.game.rushrally.social;

import android.app.Activity;
import android.os.Bundle;

public class SocialSessionFactory
{
	public static SocialSession createSession(String type, Activity activity, SocialSessionListener listener) 
	{
		SocialSession implementation = null;
		// The match is exact and case-sensitive, so "facebook" yields null.
		if (type.equals("Facebook"))
		{
			implementation = new SocialSessionFacebook(activity, listener);
		}
		return implementation;
	}
	
	public static SocialSession createSession(String type, Activity activity, Bundle savedInstanceState, SocialSessionListener listener) 
	{
		SocialSession implementation = null;
		if (type.equals("Facebook"))
		{
			implementation = new SocialSessionFacebook(activity, savedInstanceState, listener);
		}
		return implementation;
	}
}
