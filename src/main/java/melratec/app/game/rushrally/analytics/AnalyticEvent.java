/*
 * Groups up to eight key/value details under an event name, to be sent by the analytics tracker.
 * Details added past that cap are dropped without notice. An event with no details is sent with
 * its name only.
 */
package melratec.app.game.rushrally.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticEvent
{
	public String name;
	public List<AnalyticEventPair> eventPairs;
	
	public static int MAX_EVENT_PAIRS = 8;

	AnalyticEvent(String name) 
	{
		this.name = name;
		eventPairs = new ArrayList<AnalyticEventPair>(MAX_EVENT_PAIRS);
	}
	
	void addDetail(String keyName, String value)
	{
		if(eventPairs.size() < MAX_EVENT_PAIRS)
		{
			AnalyticEventPair pair = new AnalyticEventPair(keyName, value);
			eventPairs.add(pair);
		}
	}
	
	boolean hasDetails()
	{
		return (eventPairs != null) && (eventPairs.size() > 0);
	}
}
