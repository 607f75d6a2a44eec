/*
 * Describes one user on a leaderboard. The constructor takes the id type before the id, which
 * differs from the field order.
 */
package melratec.app.game.rushrally.leaderboard;

public class LeaderboardUserData
{
	public String username;
	public String userId;
	public String userIdType;
	public LeaderboardScore[] leaderboardScores;

	LeaderboardUserData(String username, String userIdType, String userId)
	{
		this.username = username;
		this.userId = userId;
		this.userIdType = userIdType;
	}

}
