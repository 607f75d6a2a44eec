/*
 * Data holder for an app request, sent as a requests dialog by SocialSessionFacebook.postRequest.
 */
package melratec.app.game.rushrally.social;

public class SocialRequest
{
	public String mAppId;
	public String[] mToUserIds;
	public String mTitle;
	public String mMessage;
	public boolean mFrictionless;
	
	SocialRequest() 
	{
	}
}
