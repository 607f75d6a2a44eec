/*
 * Replaces RuGooglePlay's result callbacks under Robolectric, so each one only records its name
 * and arguments in EngineLog.
 */
package nativeengine;

import melratec.app.game.rushrally.social.SocialUser;
import melratec.rusdk.rugoogleplay.RuGooglePlay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's Google Play callbacks: each call goes to the EngineLog. */
@Implements(RuGooglePlay.class)
public class ShadowRuGooglePlay
{
	@Implementation
	public void onSignOutResult()
	{
		EngineLog.add("onSignOutResult");
	}

	@Implementation
	public void onSignInResult(boolean isResultSucceed)
	{
		EngineLog.add("onSignInResult", isResultSucceed);
	}

	@Implementation
	public void onRequestUserSuccess(SocialUser user)
	{
		EngineLog.add("onRequestUserSuccess", user);
	}

	@Implementation
	public void onRequestUserFailure(String error)
	{
		EngineLog.add("onRequestUserFailure", error);
	}

	@Implementation
	public void onRequestFriendsSuccess(SocialUser[] user)
	{
		EngineLog.add("onRequestFriendsSuccess", (Object) user);
	}

	@Implementation
	public void onRequestFriendsFailure(String error)
	{
		EngineLog.add("onRequestFriendsFailure", error);
	}
}
