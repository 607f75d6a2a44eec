/*
 * Drives the Google Play helper that GameActivity returns from GetGooglePlay(). Checks what
 * reaches the engine log: sign-in and sign-out results, user and friend profiles as SocialUser,
 * and achievement unlocks. Connection results come through the main looper, so tests idle it
 * before reading the log. mController is kept so that a test can stop and restart the same
 * activity.
 */
package melratec.rusdk.rugoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;

import java.util.List;

import melratec.app.game.rushrally.GameActivity;
import melratec.app.game.rushrally.social.SocialUser;
import nativeengine.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RuGooglePlayTest
{
	private ActivityController<GameActivity> mController;

	private RuGooglePlay start()
	{
		EngineLog.clear();
		mController = Robolectric.buildActivity(GameActivity.class).setup();
		// Lets the start-up connection attempt report before the test looks.
		idle();
		return mController.get().GetGooglePlay();
	}

	private RuGooglePlay signedIn()
	{
		RuGooglePlay play = start();
		play.beginUserInitiatedSignIn();
		idle();
		return play;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object last(String name)
	{
		List<EngineLog.Call> calls = EngineLog.named(name);
		assertFalse(name + " not reported", calls.isEmpty());
		// Fails with the callback's name, so a missing report is clear instead of an index error.
		return calls.get(calls.size() - 1).arg(0);
	}

	@Test
	public void startUpReportsSignedOutAndPlayerSignsIn()
	{
		RuGooglePlay play = start();
		// With no earlier sign-in, start-up reports the player signed out once and does not sign
		// in.
		assertEquals(1, EngineLog.named("onSignOutResult").size());
		assertTrue(EngineLog.named("onSignInResult").isEmpty());
		assertTrue(play.isServiceAvailable());
		assertFalse(play.isSignedIn());

		play.beginUserInitiatedSignIn();
		// The attempt stays pending until the looper runs.
		assertTrue(play.isConnecting());
		idle();
		assertEquals(true, last("onSignInResult"));
		assertTrue(play.isSignedIn());
		assertTrue(play.isConnected());
		assertFalse(play.hasSignInError());

		// stop disconnects; the next start signs the player in again without asking
		mController.stop();
		assertFalse(play.isConnected());
		EngineLog.clear();
		mController.restart();
		idle();
		assertEquals(true, last("onSignInResult"));
		assertTrue(EngineLog.named("onSignOutResult").isEmpty());
	}

	@Test
	public void failedConnectionAfterPlayerAskedIsSignInError()
	{
		RuGooglePlay play = start();
		// Makes the next connection attempt fail with service error code 7.
		GoogleApiClient.failNextConnection(7);
		play.beginUserInitiatedSignIn();
		idle();
		assertEquals(false, last("onSignInResult"));
		// Still only the sign-out from start-up: a failed attempt reports a false sign-in result,
		// not a second sign-out.
		assertEquals(1, EngineLog.named("onSignOutResult").size());
		assertTrue(play.hasSignInError());
		assertEquals(7, play.getSignInError().getServiceErrorCode());
		assertFalse(play.isSignedIn());

		// a new attempt clears the error
		play.beginUserInitiatedSignIn();
		idle();
		assertEquals(true, last("onSignInResult"));
		assertFalse(play.hasSignInError());
	}

	@Test
	public void profilesReachEngineAsSocialUsers()
	{
		RuGooglePlay play = signedIn();
		People.setCurrentPerson(new Person("gp_me", "Ann", "http://img/ann"));
		// The user profile is reported during the call, so no idling is needed before reading it.
		play.requestUserProfile();
		SocialUser user = (SocialUser) last("onRequestUserSuccess");
		assertEquals("gp_me", user.getId());
		assertEquals("Ann", user.getName());
		assertEquals("http://img/ann", user.getProfilePictureUrl());

		People.setCurrentPerson(null);
		play.requestUserProfile();
		assertEquals("Person information is null", last("onRequestUserFailure"));

		People.setVisiblePeople(new Person("gp_f1", "Bo", "http://img/bo"), new Person("gp_f2", "Cy", "http://img/cy"));
		// Friends arrive through the main looper, hence idle() before the check.
		play.requestFriendProfiles();
		idle();
		SocialUser[] friends = (SocialUser[]) last("onRequestFriendsSuccess");
		assertEquals(2, friends.length);
		assertEquals("gp_f1", friends[0].getId());
		assertEquals("Cy", friends[1].getName());
		assertEquals("http://img/cy", friends[1].getProfilePictureUrl());

		// a friend without an image fails the request instead of reporting a partial array
		People.setVisiblePeople(new Person("gp_f1", "Bo", "http://img/bo"), new Person("gp_f3", "Di", null));
		play.requestFriendProfiles();
		idle();
		// The earlier request's success is still the only one, so the failing list added no second
		// success.
		assertEquals(1, EngineLog.named("onRequestFriendsSuccess").size());
		assertEquals(1, EngineLog.named("onRequestFriendsFailure").size());

		// signed out, the load throws and the engine is told
		play.signOut();
		play.requestFriendProfiles();
		// This failure is logged at once, without idling.
		assertEquals(2, EngineLog.named("onRequestFriendsFailure").size());
	}

	@Test
	public void achievementUnlocksOnlyWhileConnectedAndSignOutSticks()
	{
		RuGooglePlay play = start();
		// Before sign-in this unlock is dropped, not queued for later.
		play.UnlockAchievement("ach_early");
		play.beginUserInitiatedSignIn();
		idle();
		play.UnlockAchievement("ach_won");
		play.signOut();
		assertFalse(play.isSignedIn());
		assertFalse(play.isConnected());
		play.UnlockAchievement("ach_late");
		List<String> unlocked = Games.Achievements.unlocked();
		assertTrue(unlocked.contains("ach_won"));
		assertFalse(unlocked.contains("ach_early"));
		assertFalse(unlocked.contains("ach_late"));

		// after sign-out the next start reports the player signed out
		EngineLog.clear();
		// In startUpReportsSignedOutAndPlayerSignsIn the same stop and restart signed the player
		// back in.
		mController.stop().restart();
		idle();
		assertEquals(1, EngineLog.named("onSignOutResult").size());
		assertFalse(play.isSignedIn());
	}
}
