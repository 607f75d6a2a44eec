/*
 * Holds the raw bytes stored with one leaderboard score.
 */
package melratec.app.game.rushrally.leaderboard;

public class LeaderboardAttachment
{
	public byte[] data;

	LeaderboardAttachment()
	{
		
	}

	public boolean hasData()
	{
		// Returns false for both a null array and an empty one.
		return data != null && data.length > 0;
	}
}
