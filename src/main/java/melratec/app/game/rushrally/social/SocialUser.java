package melratec.app.game.rushrally.social;

/**
 * A user of a social network, as a session or Google Play reports it.
 */
public class SocialUser
{
	private String mId;
	private String mName;
	private String mProfilePictureUrl;
	private String mNetwork;

	public SocialUser(String id, String name, String profilePictureUrl, String network)
	{
		mId = id;
		mName = name;
		mProfilePictureUrl = profilePictureUrl;
		mNetwork = network;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public String getProfilePictureUrl()
	{
		return mProfilePictureUrl;
	}
}
