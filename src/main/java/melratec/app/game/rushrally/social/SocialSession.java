/*
 * Contract for one social network session as SocialService drives it: open and close, fetch the
 * user and friends, ask for publish permission, post, and report its state.
 */
package melratec.app.game.rushrally.social;

public interface SocialSession
{
	static int OPEN_SESSION_ACTIVITY_REQUEST_ID = 10002;
	static int REQUEST_PUBLISH_PERMISSIONS_ACTIVITY_REQUEST_ID = 10003;
	
	void open();
	void close(boolean clear);
	void requestFriends();
	void requestUser();
	void requestPublishPermissions();
	void postMessage(String friendId, String message);
	void postFeed(SocialFeed feed);
	void postRequest(SocialRequest request);
	boolean isOpen();
	String getType();
	boolean canOpenSessionWithoutInteraction();
	boolean hasPublishPermissions();
}
