/*
 * Holds a single named score value, with an optional attachment that only counts when it holds
 * bytes.
 */
package melratec.app.game.rushrally.leaderboard;

public class LeaderboardScore
{
	public String scoreId;
	public float scoreValue;
	public LeaderboardAttachment attachment;

	LeaderboardScore(String scoreId, float score, LeaderboardAttachment attachment)
	{
		this.scoreId = scoreId;
		this.scoreValue = score;
		this.attachment = attachment;
	}

	public boolean hasAttachment()
	{
		return attachment != null && attachment.hasData();
	}
}
