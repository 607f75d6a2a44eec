package nativeengine;

import melratec.app.game.rushrally.social.SocialService;
import melratec.app.game.rushrally.social.SocialSession;
import melratec.app.game.rushrally.social.SocialUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's social callbacks: each call goes to the EngineLog. */
@Implements(SocialService.class)
public class ShadowSocialService
{
	/**
	 * Robolectric calls this in place of SocialService's own static initializer, so none of that
	 * initializer's code runs under test.
	 */
	@Implementation
	public static void __staticInitializer__()
	{
		EngineLog.libraryLoaded(SocialService.class);
	}

	@Implementation
	public void onSessionOpenSuccess(SocialSession session)
	{
		EngineLog.add("onSessionOpenSuccess", session.getType());
	}

	@Implementation
	public void onSessionOpenFailure(SocialSession session, String errorMessage)
	{
		EngineLog.add("onSessionOpenFailure", session.getType(), errorMessage);
	}

	@Implementation
	public void onSessionRequestUserSuccess(SocialSession session, SocialUser socialUser)
	{
		EngineLog.add("onSessionRequestUserSuccess", session.getType(), socialUser);
	}

	@Implementation
	public void onSessionRequestUserFailure(SocialSession session, String errorMessage)
	{
		EngineLog.add("onSessionRequestUserFailure", session.getType(), errorMessage);
	}

	@Implementation
	public void onSessionRequestFriendsSuccess(SocialSession session, SocialUser[] socialUsers)
	{
		EngineLog.add("onSessionRequestFriendsSuccess", session.getType(), socialUsers);
	}

	@Implementation
	public void onSessionRequestFriendsFailure(SocialSession session, String errorMessage)
	{
		EngineLog.add("onSessionRequestFriendsFailure", session.getType(), errorMessage);
	}

	/** @return true: the engine always wants the next picture. */
	@Implementation
	public boolean onSessionRequestProfilePictureSuccess(SocialSession session, String userId, String userIdType,
			String url, int width, int height, byte[] rgbaImageData)
	{
		EngineLog.add("onSessionRequestProfilePictureSuccess", userId, userIdType, url, width, height, rgbaImageData);
		return true;
	}

	@Implementation
	public boolean onSessionRequestProfilePictureFailure(SocialSession session, String userId, String userIdType,
			String errorMessage)
	{
		EngineLog.add("onSessionRequestProfilePictureFailure", userId, userIdType, errorMessage);
		return true;
	}

	@Implementation
	public void onRequestPublishPermissionsSuccess(SocialSession session)
	{
		EngineLog.add("onRequestPublishPermissionsSuccess", session.getType());
	}

	@Implementation
	public void onRequestPublishPermissionsFailure(SocialSession session, String errorMessage)
	{
		EngineLog.add("onRequestPublishPermissionsFailure", session.getType(), errorMessage);
	}
}
