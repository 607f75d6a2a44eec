/*
 * Pairs an id string with a string naming its id type.
 */
package melratec.app.game.rushrally;

public class ProfileId
{
	public String mId;
	public String mIdType;
	
	public ProfileId(String id, String idType)
	{
		mId = id;
		mIdType = idType;
	}

}
