/*
 * Checks what EventTracker hands to ParseAnalytics: each tracked event is recorded as its name
 * paired with its details as a dimension map. Each test counts only the events appended after the
 * list's size at its own start.
 */
package melratec.app.game.rushrally.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseAnalytics;

import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melratec.app.game.rushrally.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest
{
	@Test
	public void trackEventSendsNameWithDetailsAsDimensions()
	{
		int before = ParseAnalytics.events().size();
		AnalyticEvent race = new AnalyticEvent("RaceFinished");
		Map<String, String> dimensions = new HashMap<String, String>();
		// "car" is set here and again after the loop, and the test expects the later value to
		// replace this one.
		race.addDetail("car", "red");
		for (int i = 2; i <= 7; i++)
		{
			race.addDetail("k" + i, "v" + i);
			dimensions.put("k" + i, "v" + i);
		}
		race.addDetail("car", "blue");
		// This key comes after seven distinct keys (car and k2 to k7) and is expected to be left
		// out of the dimensions.
		race.addDetail("ninth", "dropped");
		EventTracker.TrackEvent(race);
		EventTracker.TrackEvent(new AnalyticEvent("MenuOpened"));
		// A null event is ignored, so three calls add only 2 events.
		EventTracker.TrackEvent(null);

		List<Map.Entry<String, Map<String, String>>> events = ParseAnalytics.events();
		assertEquals(before + 2, events.size());
		dimensions.put("car", "blue");
		assertEquals(new SimpleEntry<String, Map<String, String>>("RaceFinished", dimensions), events.get(before));
		// An event with no details is expected with null dimensions, not an empty map.
		assertEquals(new SimpleEntry<String, Map<String, String>>("MenuOpened", null), events.get(before + 1));
	}

	@Test
	public void startUpTracksAppOpened()
	{
		int before = ParseAnalytics.events().size();
		// Building the activity alone is expected to track AppOpened.
		Robolectric.buildActivity(GameActivity.class).setup();
		List<Map.Entry<String, Map<String, String>>> events = ParseAnalytics.events();
		assertTrue(events.subList(before, events.size()).contains(new SimpleEntry<String, Map<String, String>>("AppOpened", null)));
	}
}
