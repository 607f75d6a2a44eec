package nativeengine;

import melratec.app.game.rushrally.leaderboard.LeaderboardAttachment;
import melratec.app.game.rushrally.leaderboard.LeaderboardUserData;
import melratec.app.game.rushrally.leaderboard.Leaderboards;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's leaderboard callbacks: each call goes to the EngineLog. */
@Implements(Leaderboards.class)
public class ShadowLeaderboards
{
	/**
	 * Robolectric calls this in place of Leaderboards' own static initializer, so none of that
	 * initializer's code runs under test.
	 */
	@Implementation
	public static void __staticInitializer__()
	{
		EngineLog.libraryLoaded(Leaderboards.class);
	}

	/** Lower values rank higher. */
	@Implementation
	protected boolean leaderboardIsScoreBetterThan(float score, float otherScore)
	{
		return score < otherScore;
	}

	@Implementation
	protected void onLeaderboardSetScoresSuccess(String userIdType, String userId, String[] updatedScoreIds)
	{
		EngineLog.add("onLeaderboardSetScoresSuccess", userIdType, userId, updatedScoreIds);
	}

	@Implementation
	protected void onLeaderboardSetScoresFailure(String userIdType, String userId)
	{
		EngineLog.add("onLeaderboardSetScoresFailure", userIdType, userId);
	}

	@Implementation
	protected void onLeaderboardGetScoresSuccess(String userIdType, LeaderboardUserData[] leaderboardUsersData)
	{
		EngineLog.add("onLeaderboardGetScoresSuccess", userIdType, leaderboardUsersData);
	}

	@Implementation
	protected void onLeaderboardGetScoresFailure()
	{
		EngineLog.add("onLeaderboardGetScoresFailure");
	}

	@Implementation
	protected void onLeaderboardGetScoresForLeaderboardSuccess(LeaderboardUserData[] leaderboardUsersData)
	{
		EngineLog.add("onLeaderboardGetScoresForLeaderboardSuccess", (Object) leaderboardUsersData);
	}

	@Implementation
	protected void onLeaderboardGetScoresForLeaderboardFailure()
	{
		EngineLog.add("onLeaderboardGetScoresForLeaderboardFailure");
	}

	@Implementation
	protected void onLeaderboardGetAttachmentSuccess(String userIdType, String userId, String scoreId, LeaderboardAttachment leaderboardAttachment)
	{
		EngineLog.add("onLeaderboardGetAttachmentSuccess", userIdType, userId, scoreId, leaderboardAttachment);
	}

	@Implementation
	protected void onLeaderboardGetAttachmentFailure(String userIdType, String userId, String scoreId)
	{
		EngineLog.add("onLeaderboardGetAttachmentFailure", userIdType, userId, scoreId);
	}

	@Implementation
	protected void onLeaderboardGetScoreRankingSuccess(String userIdType, String userId, String scoreId, int ranking)
	{
		EngineLog.add("onLeaderboardGetScoreRankingSuccess", userIdType, userId, scoreId, ranking);
	}

	@Implementation
	protected void onLeaderboardGetScoreRankingFailure(String userIdType, String userId, String scoreId)
	{
		EngineLog.add("onLeaderboardGetScoreRankingFailure", userIdType, userId, scoreId);
	}
}
