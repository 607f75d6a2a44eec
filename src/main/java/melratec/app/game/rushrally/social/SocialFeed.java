/*
 * Data holder for a feed post whose fields SocialSessionFacebook.postFeed puts into a share or
 * feed dialog.
 */
package melratec.app.game.rushrally.social;

public class SocialFeed
{
	public String mAppId;
	public String mToUserId;
	public String mUrl;
	public String mName;
	public String mCaption;
	public String mDescription;
	public String mPictureUrl;
	public boolean mFrictionless;
	
	SocialFeed() 
	{
	}
}
