/*
 * Runs Leaderboards against Parse tables and reads each result from the engine callback recorded
 * in EngineLog. Each test uses its own table name, so rows seeded by one test never reach another.
 * Requests finish on the main looper, so every step goes through answer(), which idles it and
 * insists on exactly one callback per request.
 */
package melratec.app.game.rushrally.leaderboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nativeengine.EngineLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest
{
	@Before
	public void setUp()
	{
		EngineLog.clear();
	}

	/** Lets the backend answer, and returns the arguments of the one engine callback that answered. */
	private static Object[] answer(String callback)
	{
		// Runs the backend work queued on the main looper so that its callback is logged before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		List<EngineLog.Call> calls = EngineLog.calls();
		assertEquals(1, calls.size());
		assertEquals(callback, calls.get(0).name);
		// Cleared here so that the next answer() sees only the callback of the next request.
		EngineLog.clear();
		return calls.get(0).args;
	}

	private static LeaderboardScore score(String id, float value, String attachment)
	{
		LeaderboardAttachment data = new LeaderboardAttachment();
		// A null attachment gives null data, while "" gives an empty array; the first test expects
		// neither to store a file.
		data.data = attachment == null ? null : attachment.getBytes();
		return new LeaderboardScore(id, value, data);
	}

	private static void row(String table, Object... keysAndValues)
	{
		ParseObject row = new ParseObject(table);
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
		// the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		row.saveInBackground(e -> {});
	}

	private static String text(LeaderboardUserData user)
	{
		StringBuilder text = new StringBuilder(user.username + "/" + user.userIdType + "/" + user.userId);
		for (LeaderboardScore score : user.leaderboardScores)
			text.append(score == null ? " -" : " " + score.scoreId + "=" + score.scoreValue);
		return text.toString();
	}

	@Test
	public void setScoresCreatesThenUpdatesTheUserRow()
	{
		Leaderboards board = new Leaderboards("SetScores");
		board.setLeaderboardScores("Ann", "Facebook", "f1", new LeaderboardScore[] { score("lap1", 12.5f, null) });
		// The success callback carries the id type, the id and the ids of the scores sent.
		assertArrayEquals(new Object[] { "Facebook", "f1", new String[] { "lap1" } }, answer("onLeaderboardSetScoresSuccess"));

		board.setLeaderboardScores("Anna", "Facebook", "f1", new LeaderboardScore[] { score("lap2", 30f, "ghost"), score("lap3", 9f, ""), score("lap1", 11f, null) });
		Object[] args = answer("onLeaderboardSetScoresSuccess");
		// Compared as sets, since only which ids come back is checked, not their order.
		assertEquals(new HashSet<String>(Arrays.asList("lap1", "lap2", "lap3")), new HashSet<Object>(Arrays.asList((Object[]) args[2])));
		List<Map<String, Object>> rows = ParseObject.rows("SetScores");
		// One row after two calls: the second call found it by its facebookId and updated it,
		// renaming Ann to Anna and replacing lap1's 12.5 with 11.
		assertEquals(1, rows.size());
		Map<String, Object> row = rows.get(0);
		// Only lap2 had non-empty attachment data, so only it gets a "<score>_a" file column;
		// removing it leaves plain values for the exact map comparison.
		assertTrue(row.remove("lap2_a") instanceof ParseFile);
		assertEquals(Map.of("facebookId", "f1", "name", "Anna", "lap1", 11f, "lap2", 30f, "lap3", 9f), row);
	}

	@Test
	public void getScoresGivesOneUserPerRowWithTheScoresAsked()
	{
		row("GetScores", "googleId", "g1", "name", "Ann", "lap1", 5f, "lap2", 7f);
		row("GetScores", "googleId", "g2", "name", "Bob", "lap2", 6f);
		// Same id as Ann but in the facebookId column, so a Google query must not match it.
		row("GetScores", "facebookId", "g1", "lap1", 1f);
		new Leaderboards("GetScores").getLeaderboardScores("Google", new String[] { "g1", "g2", "g3" }, new String[] { "lap2", "lap1" });
		Object[] args = answer("onLeaderboardGetScoresSuccess");
		assertEquals("Google", args[0]);
		LeaderboardUserData[] users = (LeaderboardUserData[]) args[1];
		// g3 has no row and is left out instead of returned empty.
		assertEquals(2, users.length);
		assertEquals("Ann/Google/g1 lap2=7.0 lap1=5.0", text(users[0]));
		// Scores follow the order asked (lap2, then lap1), and Bob's missing lap1 is a null slot.
		assertEquals("Bob/Google/g2 lap2=6.0 -", text(users[1]));
	}

	@Test
	public void leaderboardPageIsOrderedSkippedAndLimited()
	{
		row("Page", "facebookId", "f1", "name", "Ann", "lap", 30f);
		row("Page", "googleId", "g1", "name", "Bob", "lap", 10f);
		row("Page", "googleId", "g2", "name", "Cy", "lap", 20f);
		row("Page", "facebookId", "f2", "googleId", "g4", "name", "Eve", "lap", 15f);
		row("Page", "googleId", "g3", "name", "Dee", "other", 1f);
		row("Page", "amazonId", "a1", "name", "Al", "lap", 1f);
		Leaderboards board = new Leaderboards("Page");
		String[] types = { "Google", "Facebook" };
		// Rows with a Google or Facebook id and a lap score, ascending, are Bob 10, Eve 15, Cy 20
		// and Ann 30 (Dee has no lap, and Al has only an amazonId); skipping 1 and taking 3 leaves
		// Eve, Cy and Ann.
		board.getScoresForLeaderboard(types, "lap", 3, 1);
		LeaderboardUserData[] users = (LeaderboardUserData[]) answer("onLeaderboardGetScoresForLeaderboardSuccess")[0];
		assertEquals(3, users.length);
		// Eve has both ids and is reported under Google, the first type in the list given.
		assertEquals("Eve/Google/g4 lap=15.0", text(users[0]));
		assertEquals("Cy/Google/g2 lap=20.0", text(users[1]));
		assertEquals("Ann/Facebook/f1 lap=30.0", text(users[2]));

		// A negative count gives an empty page, not an error.
		board.getScoresForLeaderboard(types, "lap", -3, 0);
		assertEquals(0, ((LeaderboardUserData[]) answer("onLeaderboardGetScoresForLeaderboardSuccess")[0]).length);
		for (int i = 0; i < 1000; i++)
			row("Page", "googleId", "x" + i, "lap", 40f + i);
		// 1004 rows now match and 5000 are asked for, yet 1000 come back: the page is capped at
		// 1000.
		board.getScoresForLeaderboard(types, "lap", 5000, 0);
		assertEquals(1000, ((LeaderboardUserData[]) answer("onLeaderboardGetScoresForLeaderboardSuccess")[0]).length);
	}

	@Test
	public void rankingCountsStrictlyLowerScores()
	{
		row("Ranking", "googleId", "g1", "lap", 10f);
		row("Ranking", "googleId", "g2", "lap", 20f);
		row("Ranking", "googleId", "g3", "lap", 20f);
		row("Ranking", "googleId", "g4", "other", 1f);
		Leaderboards board = new Leaderboards("Ranking");
		board.getScoreRanking("Google", "g2", "lap", 20f);
		// Only g1's 10 is strictly below 20; the tie with g3 does not count, so the rank is 1 + 1
		// = 2.
		assertArrayEquals(new Object[] { "Google", "g2", "lap", 2 }, answer("onLeaderboardGetScoreRankingSuccess"));
		board.getScoreRanking("Google", "g9", "lap", 25f);
		// g9 has no row; 25 is above 10, 20 and 20, so the rank is 4, and g4, lacking a lap score,
		// is not counted.
		assertEquals(4, answer("onLeaderboardGetScoreRankingSuccess")[3]);
	}

	@Test
	public void attachmentComesBackOrFails()
	{
		Leaderboards board = new Leaderboards("Attach");
		board.setLeaderboardScores("Ann", "Facebook", "ann2", new LeaderboardScore[] { score("lap", 10f, "ghost"), score("lap2", 9f, null) });
		answer("onLeaderboardSetScoresSuccess");
		board.getLeaderboardAttachment("Facebook", "ann2", "lap");
		Object[] args = answer("onLeaderboardGetAttachmentSuccess");
		assertEquals("ghost", new String(((LeaderboardAttachment) args[3]).data));

		// "ann" is a prefix of "ann2" but has no row of its own, so ids must match exactly.
		board.getLeaderboardAttachment("Facebook", "ann", "lap");
		assertArrayEquals(new Object[] { "Facebook", "ann", "lap" }, answer("onLeaderboardGetAttachmentFailure"));
		board.getLeaderboardAttachment("Facebook", "ann2", "lap2");
		// lap2 was saved with no attachment data, so fetching it fails too.
		answer("onLeaderboardGetAttachmentFailure");
	}
}
