package melratec.app.game.rushrally.social;

/**
 * Receives the outcome of each SocialSession request. Every request has a success and a failure
 * callback, and each failure form carries a details string in place of the result.
 */
public interface SocialSessionListener {
	
	public void onSessionOpenSuccess(SocialSession session);
	
	public void onSessionOpenFailure(SocialSession session, String details);
	
	public void onSessionRequestUserSuccess(SocialSession session, SocialUser user);
	
	public void onSessionRequestUserFailure(SocialSession session, String details);
	
	public void onSessionRequestFriendsSuccess(SocialSession session, SocialUser[] friends );
	
	public void onSessionRequestFriendsFailure(SocialSession session, String details );
	
	public void onRequestPublishPermissionsSuccess(SocialSession session);
		
	public void onRequestPublishPermissionsFailure(SocialSession session, String details);
	
	/**
	 * Method triggered when we got a profile picture from social network. 
	 * @param session
	 * @param id identification or name for user id and pictureKey pictures 
	 * @param name name of user
	 * @param pictureKey picture key   
	 * @param width picture width 
	 * @param height picture height 
	 * @param data pixel data in RGBA format
	 * @return boolean, true if request more pictures or false if not.
	 */
	public boolean onSessionRequestProfilePictureSuccess(SocialSession session, String id, String name, String pictureKey, int width, int height, byte[] data);
	
	/**
	 * Method triggered when picture request failed
	 * @param session
	 * @param id identification or name for user id and pictures 
	 * @param name name of user
	 * @param details failur details
	 * @return boolean, true if request more pictures or false if not.
	 */
	public boolean onSessionRequestProfilePictureFailure(SocialSession session, String id, String name, String details);
}
