/*
 * Bridges native game code to a Parse table named after the leaderboard. Each row is one user,
 * found through a "<type>Id" column. A "name" column holds the display name. Each score id is its
 * own numeric column, with an optional file column "<scoreId>_a". Public methods start
 * asynchronous Parse queries or saves. Each callback then reports its result to native code
 * through one of the native success or failure methods.
 */
package melratec.app.game.rushrally.leaderboard;

import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class Leaderboards
{
	private static final Logger LOGGER = Logger.getLogger("RuApp_" + Leaderboards.class.getName());

	/**
	 * Upper bound applied to the page size requested in getScoresForLeaderboard.
	 */
	private static final int MAX_PARSE_QUERY_LIMIT = 1000;

	private static final String USER_ID_TYPE_COLUMN_POSTFIX = "Id";
	private static final String NAME_ID_COLUMN_NAME = "name";
	/**
	 * Suffix for the file column holding a score's attachment, so score "lap1" keeps its bytes in
	 * "lap1_a".
	 */
	private static final String ATTACHMENT_POST_FIX = "_a";

	/**
	 * Parse class (table) name used by every query this instance makes.
	 */
	private String mName;

	static
	{
		// Binds the native methods declared below to the game library.
		System.loadLibrary("RushRallyAPK");
	}

	native boolean leaderboardIsScoreBetterThan(float score, float otherScore);

	/**
	 * Receives only the ids of scores actually written to the row. A score whose attachment upload
	 * failed is left out.
	 */
	native void onLeaderboardSetScoresSuccess(String userIdType, String userId, String[] updatedScoreIds);

	native void onLeaderboardSetScoresFailure(String userIdType, String userId);

	native void onLeaderboardGetScoresSuccess(String userIdType, LeaderboardUserData[] leaderboardUsersData);

	native void onLeaderboardGetScoresFailure();

	native void onLeaderboardGetScoresForLeaderboardSuccess(LeaderboardUserData[] leaderboardUsersData);

	native void onLeaderboardGetScoresForLeaderboardFailure();

	native void onLeaderboardGetAttachmentSuccess(String userIdType, String userId, String scoreId, LeaderboardAttachment leaderboardAttachment);

	native void onLeaderboardGetAttachmentFailure(String userIdType, String userId, String scoreId);

	native void onLeaderboardGetScoreRankingSuccess(String userIdType, String userId, String scoreId, int ranking);

	native void onLeaderboardGetScoreRankingFailure(String userIdType, String userId, String scoreId);

	/**
	 * The name is the Parse table queried and written by this leaderboard.
	 */
	Leaderboards(String name)
	{
		this.mName = name;
	}

	private String getUserIdTableColumnName(String userIdType)
	{
		// Builds the column holding ids of a given type, so type "Device" maps to column
		// "deviceId".
		return userIdType.toLowerCase() + USER_ID_TYPE_COLUMN_POSTFIX;
	}

	/**
	 * Finds the user's existing row by id column. The callback then updates or creates it, uploads
	 * any attachments and saves the row, reporting success or failure to native code.
	 */
	public void setLeaderboardScores(final String username, final String userIdType, final String userId, final LeaderboardScore[] leaderboardScores)
	{
		setLeaderboardScoresLogInfo(username, userId, leaderboardScores);

		final String tableName = mName;
		String userIdColumnName = getUserIdTableColumnName(userIdType);

		// compose query and query for existing score records for this user based on this leaderboard in parse
		ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
		query.whereEqualTo(userIdColumnName, userId);
		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> parseUserLeaderboardScores, ParseException e1)
			{
				if (e1 == null)
				{
					// Success path continues in the helper, which also decides when the row is
					// saved.
					parseQueryGetUserLeaderboardScoresSuccess(tableName, username, userIdType, userId, leaderboardScores, parseUserLeaderboardScores);
				}
				else
				{
					// else query failed, crap out to game
					parseQueryGetUserLeaderboardScoresFailure(userIdType, userId, e1);
				}

			}
		});
	}

	// Query successful, create or update scores for this leaderboard
	private void parseQueryGetUserLeaderboardScoresSuccess(String tableName, String username, String userIdType, String userId, LeaderboardScore[] leaderboardScores, List<ParseObject> parseUserLeaderboardScores)
	{
		LOGGER.info("setLeaderboardScores() - successful query for user " + userId);
		final String userIdColumnName = getUserIdTableColumnName(userIdType);
		final ParseObject parseLeaderboardUserScore;
		// Reuses an existing row so the user keeps one entry per leaderboard; only the first match
		// is updated if several exist.
		if (parseUserLeaderboardScores.size() > 0)
		{
			parseLeaderboardUserScore = parseUserLeaderboardScores.get(0);

			if (parseUserLeaderboardScores.size() > 1)
			{
				LOGGER.info("setLeaderboardScores() - duplicate entry found for user " + userId);
				// maybe we should do something here to correct the duplicates in database?
			}

			// make sure we have correct user name
			String name = parseLeaderboardUserScore.getString(NAME_ID_COLUMN_NAME);
			if (name == null)
				name = "";

			if (!name.equals(username))
			{
				// update the username if it is wrong
				parseLeaderboardUserScore.put(NAME_ID_COLUMN_NAME, username);
			}
		}
		else
		{
			// create new entry for this user on this leaderboard
			parseLeaderboardUserScore = new ParseObject(tableName);
			parseLeaderboardUserScore.put(userIdColumnName, userId);
			parseLeaderboardUserScore.put(NAME_ID_COLUMN_NAME, username);
		}

		// Counts uploads up front so the attachment callbacks know when the last one has finished.
		int numAttachments = 0;
		for (final LeaderboardScore score : leaderboardScores)
		{
			if (score.hasAttachment())
			{
				numAttachments++;
			}
		}

		// create a container for all data needed during save.
		class SaveInfo
		{
			public String userId;
			public int numAttachments;
			public List<String> updatedScoreIds;
			public ParseObject parseLeaderboardUserScore;

			SaveInfo(String userId, int numAttachments, ParseObject parseLeaderboardUserScore)
			{
				this.userId = userId;
				this.numAttachments = numAttachments;
				updatedScoreIds = new ArrayList<String>();
				this.parseLeaderboardUserScore = parseLeaderboardUserScore;
			}
		}
		final SaveInfo saveInfo = new SaveInfo(userId, numAttachments, parseLeaderboardUserScore);

		// Copies the count before any upload starts. The check after the loop must use the
		// original number, not the counter the callbacks decrement.
		final int attachmentsToSave = numAttachments;
		// add every leaderboard score into parse object
		for (final LeaderboardScore score : leaderboardScores)
		{
			if (score.hasAttachment())
			{
				final String attachmentId = score.scoreId + ATTACHMENT_POST_FIX;

				// The file is named after the score id. Its bytes are uploaded before the row that
				// references it is saved.
				final ParseFile attachmentFile = new ParseFile(score.scoreId, score.attachment.data);
				attachmentFile.saveInBackground(new SaveCallback()
				{
					@Override
					public void done(ParseException e1)
					{
						// callback for attachment save
						if (e1 == null)
						{
							// file save successful
							saveInfo.numAttachments--;
							// A score with an attachment is written to the row only once its file
							// has uploaded, together with the file column.
							saveInfo.updatedScoreIds.add(score.scoreId);
							saveInfo.parseLeaderboardUserScore.put(score.scoreId, score.scoreValue);
							saveInfo.parseLeaderboardUserScore.put(attachmentId, attachmentFile);
						}
						else
						{
							// file save failed, do not add to parse object
							saveInfo.numAttachments--;
						}

						// The callback that takes the count to zero saves the row. With three
						// attachments the count goes 3, 2, 1, 0 and the third completion saves.
						if (saveInfo.numAttachments == 0)
						{
							// done saving attachments,save the user score object itself
							saveLeaderboardUserScoreParseObject(saveInfo.parseLeaderboardUserScore, userIdType, userId,
									saveInfo.updatedScoreIds);
						}
					}
				});
			}
			else
			{
				// save the score only to parse object
				saveInfo.updatedScoreIds.add(score.scoreId);
				parseLeaderboardUserScore.put(score.scoreId, score.scoreValue);
			}
		}

		// With no attachments no callback will save the row, so it is saved here. This includes an
		// empty score array, which still re-saves the row and reports success.
		if (attachmentsToSave == 0)
		{
			// save the user score object to parse
			saveLeaderboardUserScoreParseObject(saveInfo.parseLeaderboardUserScore, userIdType, userId, saveInfo.updatedScoreIds);
		}
	}

	// Query Failed, crap out
	private void parseQueryGetUserLeaderboardScoresFailure(String userIdType, String userId, ParseException e1)
	{
		LOGGER.info("setLeaderboardScores() - failed query for user " + userId + " " + e1.getMessage());
		// Reports failure to native code without touching the row.
		onLeaderboardSetScoresFailure(userIdType, userId);
	}

	private void saveLeaderboardUserScoreParseObject(ParseObject parseLeaderboardUserScore, final String userIdType, final String userId, final List<String> updatedScoreIds)
	{
		// Saves the row. The collected ids are passed to native code only if the save succeeds.
		parseLeaderboardUserScore.saveInBackground(new SaveCallback()
		{
			@Override
			public void done(ParseException e)
			{
				if (e == null)
				{
					String[] updatedScores = updatedScoreIds.toArray(new String[0]);
					LOGGER.info("setLeaderboardScores() - successfully saved score for user " + userId);
					onLeaderboardSetScoresSuccess(userIdType, userId, updatedScores);
				}
				else
				{
					LOGGER.info("setLeaderboardScores() - failed to save score for user " + userId + " " + e.getMessage());
					onLeaderboardSetScoresFailure(userIdType, userId);
				}
			}
		});
	}

	private void setLeaderboardScoresLogInfo(String username, String userId, LeaderboardScore[] leaderboardScores)
	{
		// Logs each score's id, value and attachment size (0 when there is no attachment).
		LOGGER.info("setLeaderboardScores() - user " + username + " " + userId + " wants to update " + leaderboardScores.length + " leaderboard scores");

		int attachmentDataLength = 0;
		LOGGER.info("Leaderboard Score Data");
		for (LeaderboardScore score : leaderboardScores)
		{
			LOGGER.info("ScoreId : " + score.scoreId);
			LOGGER.info("Score : " + score.scoreValue);

			attachmentDataLength = score.attachment != null && score.attachment.data != null ? score.attachment.data.length : 0;

			LOGGER.info("Attachment : " + attachmentDataLength);
		}
	}

	/**
	 * Ranks a score by counting rows whose value for this score id is strictly lower. Lower values
	 * therefore rank higher, and the result is that count plus one.
	 */
	public void getScoreRanking(final String userIdType, final String userId, final String scoreId, final float scoreValue)
	{

		String tableName = mName;

		// make query to get the number of entries for this leaderboard with a better score
		final ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);

		// user must have this score. Otherwise this user's score is 0 or they have no entry on this leaderboard
		query.whereExists(scoreId);

		// score index should be less than User's. If there are no better scores before User's then the count will be 0
		query.whereLessThan(scoreId, scoreValue);

		query.countInBackground(new CountCallback()
		{
			@Override
			public void done(int numBetterScores, ParseException e)
			{
				if (e == null)
				{
					// For example, four rows with a smaller value give rank 5. Rows tied with the
					// user's value are not counted.
					onLeaderboardGetScoreRankingSuccess(userIdType, userId, scoreId, numBetterScores + 1);
				}
				else
				{
					onLeaderboardGetScoreRankingFailure(userIdType, userId, scoreId);
				}
			}
		});
	}

	/**
	 * Fetches one page of rows for a score id, sorted by that score, from users of any of the
	 * given id types. The page starts after numScoresToSkip rows.
	 */
	public void getScoresForLeaderboard(String[] userIdTypes, String scoreId, int numScoresToGet, int numScoresToSkip)
	{
		String tableName = mName;

		List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();

		// we do not query using userId types, we query for existence of any userId column
		for (String userIdType : userIdTypes)
		{
			ParseQuery<ParseObject> userIdQuery = ParseQuery.getQuery(tableName);
			userIdQuery.whereExists(getUserIdTableColumnName(userIdType));
			queries.add(userIdQuery);
		}

		// query for all our users
		final ParseQuery<ParseObject> query = ParseQuery.or(queries);

		// query for all users with this score
		query.whereExists(scoreId);

		// Clamps the page size to 0..1000, so 5000 becomes 1000 and -3 becomes 0.
		int limit = Math.max(0, Math.min(numScoresToGet, MAX_PARSE_QUERY_LIMIT));
		query.setLimit(limit);

		// skip the scores we already got
		query.setSkip(numScoresToSkip);

		// order by this score
		query.orderByAscending(scoreId);

		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> parseUserLeaderboardScores, ParseException e)
			{
				if (e == null)
				{
					LOGGER.info("onLeaderboardGetScoresForLeaderboard() query success - " + parseUserLeaderboardScores.size() + " users retrieved");
					LeaderboardUserData[] userLeaderboardData = new LeaderboardUserData[parseUserLeaderboardScores.size()];
					for (int i = 0; i < parseUserLeaderboardScores.size(); i++)
					{
						final ParseObject leaderboardRow = parseUserLeaderboardScores.get(i);
						// Works out which id type each row was stored under, since the OR query
						// mixes types.
						final String userIdType = getParseObjectUserIdType(userIdTypes, leaderboardRow);
						// Each returned user carries a one-element score array for the requested
						// score id only.
						userLeaderboardData[i] = convertParseObjectToLeaderboardUserDataWithoutAttachment(leaderboardRow, userIdType,
							new String[] { scoreId });
					}

					onLeaderboardGetScoresForLeaderboardSuccess(userLeaderboardData);
				}
				else
				{
					LOGGER.info("onLeaderboardGetScoresForLeaderboard() query failure - " + e.getMessage());
					onLeaderboardGetScoresForLeaderboardFailure();
				}
			}
		});
	}

	/**
	 * Returns the first listed type whose id column the row has. If none match it returns "none",
	 * whose lookup column would be "noneId".
	 */
	private String getParseObjectUserIdType(String[] userIdTypes, ParseObject leaderboardRow)
	{
		for (String userIdType : userIdTypes)
		{
			if (leaderboardRow.has(getUserIdTableColumnName(userIdType)))
				return userIdType;
		}

		return "none";
	}

	/**
	 * Fetches the rows for the given users of one id type and converts the requested scores. Users
	 * with no row are left out, so the result can be shorter than userIds.
	 */
	public void getLeaderboardScores(final String userIdType, final String[] userIds, final String[] scoreIds)
	{
		final String tableName = mName;
		final String userIdColumnName = getUserIdTableColumnName(userIdType);

		getLeaderboardScoresLogInfo(userIdType, userIds, scoreIds, tableName);

		ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
		// Matches every row whose id column holds any of the given ids, in one query.
		query.whereContainedIn(userIdColumnName, Arrays.asList(userIds));
		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> parseUserLeaderboardScores, ParseException e)
			{
				if (e == null)
				{
					LOGGER.info("getLeaderboardScores() query success - " + parseUserLeaderboardScores.size() + " users retrieved");
					LeaderboardUserData[] userLeaderboardData = new LeaderboardUserData[parseUserLeaderboardScores.size()];
					for (int i = 0; i < parseUserLeaderboardScores.size(); i++)
					{
						userLeaderboardData[i] = convertParseObjectToLeaderboardUserDataWithoutAttachment(parseUserLeaderboardScores.get(i), userIdType,
								scoreIds);
					}

					onLeaderboardGetScoresSuccess(userIdType, userLeaderboardData);
				}
				else
				{
					LOGGER.info("getLeaderboardScores() query failure - " + e.getMessage());
					onLeaderboardGetScoresFailure();
				}
			}
		});

	}

	/**
	 * Builds user data from a row. There is one score slot per requested id, in the same order. A
	 * slot stays null when the row lacks that score, and no attachment is loaded.
	 */
	private LeaderboardUserData convertParseObjectToLeaderboardUserDataWithoutAttachment(ParseObject parseUserLeaderboardScore, String userIdType, String[] scoreIds)
	{
		// A missing name becomes an empty string.
		String name = parseUserLeaderboardScore.getString(NAME_ID_COLUMN_NAME);
		if (name == null)
			name = "";

		String userIdColumnName = getUserIdTableColumnName(userIdType);
		String userId = parseUserLeaderboardScore.getString(userIdColumnName);

		LeaderboardUserData userData = new LeaderboardUserData(name, userIdType, userId);
		userData.leaderboardScores = new LeaderboardScore[scoreIds.length];

		for (int i = 0; i < scoreIds.length; i++)
		{
			final String leaderboardScoreId = scoreIds[i];
			boolean userHasScore = parseUserLeaderboardScore.has(leaderboardScoreId);

			if (userHasScore)
			{
				// Scores are stored as numbers and narrowed to float for native code.
				float scoreValue = parseUserLeaderboardScore.getNumber(leaderboardScoreId).floatValue();
				userData.leaderboardScores[i] = new LeaderboardScore(leaderboardScoreId, scoreValue, null);
			}
		}

		return userData;
	}

	private void getLeaderboardScoresLogInfo(String userIdType, String[] userIds, String[] scoreIds, String tableName)
	{
		LOGGER.info("getLeaderboardScores() - getting leaderboard scores for " + userIds.length + " users of type " + userIdType + ", " + scoreIds.length + " scores");
		LOGGER.info("Table name " + tableName);
		LOGGER.info("UserIds : ");
		for (int i = 0; i < userIds.length; i++)
		{
			LOGGER.info(userIds[i]);
		}

		LOGGER.info("scoreIds : ");
		// Joins the ids with a trailing comma and space after each, including the last.
		String scoreIdsString = "";
		for (int i = 0; i < scoreIds.length; i++)
		{
			scoreIdsString += scoreIds[i] + ", ";
		}
		LOGGER.info(scoreIdsString);
	}

	/**
	 * Looks up the user's row, then downloads the file stored in the score's "_a" column. Reports
	 * a failure if the query fails, no row exists, the column is missing or the download fails.
	 */
	public void getLeaderboardAttachment(final String userIdType, final String userId, final String scoreId)
	{
		final String tableName = mName;
		final String userIdColumnName = getUserIdTableColumnName(userIdType);

		getLeaderboardAttachmentLogInfo(userIdType, userId, scoreId);

		final String leaderboardAttachmentName = scoreId + ATTACHMENT_POST_FIX;

		ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
		query.whereEqualTo(userIdColumnName, userId);
		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> parseUserLeaderboardScores, ParseException e)
			{
				if (e == null)
				{
					LOGGER.info("getLeaderboardAttachment() query success - " + parseUserLeaderboardScores.size() + " users retrieved");

					// query returned the leaderboard row for this user, make sure it does not have null value
					if (parseUserLeaderboardScores.size() > 0)
					{
						final ParseObject leaderboardScore = parseUserLeaderboardScores.get(0);

						// make sure the Row has the attachment for this score
						LOGGER.info("Attachment NAME > " + leaderboardAttachmentName);
						if (leaderboardScore.has(leaderboardAttachmentName))
						{
							// The attachment column holds a Parse file, so the value is cast
							// before its bytes are fetched.
							final ParseFile attachmentFile = (ParseFile) leaderboardScore.get(leaderboardAttachmentName);
							if (attachmentFile != null)
							{
								attachmentFile.getDataInBackground(new GetDataCallback()
								{
									@Override
									public void done(byte[] data, ParseException e1)
									{
										if (e1 == null)
										{
											// file getData successful
											LeaderboardAttachment attachment = new LeaderboardAttachment();
											// An empty download leaves data null, so the
											// attachment reports hasData() as false while still
											// counting as a success.
											if (data.length > 0)
												attachment.data = data;
											onLeaderboardGetAttachmentSuccess(userIdType, userId, scoreId, attachment);
										}
										else
										{
											// file getData failure
											LOGGER.info("getLeaderboardAttachment() file getData failure " + e1.getMessage());
											onLeaderboardGetAttachmentFailure(userIdType, userId, scoreId);
										}
									}
								});
							}
							else
							{
								LOGGER.info("getLeaderboardAttachment() file failure - file does not exist");
								onLeaderboardGetAttachmentFailure(userIdType, userId, scoreId);
							}
						}
						else
						{
							LOGGER.info("getLeaderboardAttachment() file failure - file does not exist");
							onLeaderboardGetAttachmentFailure(userIdType, userId, scoreId);
						}
					}
					else
					{
						// failed, query returned no data
						LOGGER.info("getLeaderboardAttachment() query failure - query returned no data");
						onLeaderboardGetAttachmentFailure(userIdType, userId, scoreId);
					}
				}
				else
				{
					// query failure
					LOGGER.info("getLeaderboardAttachment() query failure " + e.getMessage());
					onLeaderboardGetAttachmentFailure(userIdType, userId, scoreId);
				}
			}
		});
	}

	private void getLeaderboardAttachmentLogInfo(String userIdType, String userId, String scoreId)
	{
		// Logs the score id, user id and id type of the request.
		LOGGER.info("getLeaderboardAttachment() - getting " + scoreId + "attachment for " + userId + "of type " + userIdType);
	}

}
