/*
 * Sends an analytics event to Parse Analytics. Each detail pair becomes a key in a string map. If
 * two pairs share a key, the later one overwrites the earlier. A null event is ignored. An event
 * with no details is sent with just its name.
 */
package melratec.app.game.rushrally.analytics;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class EventTracker
{
	private static final Logger LOGGER = Logger.getLogger("RuApp_" + EventTracker.class.getName());
	
	static
	{
		// Loads the game's native library when the class is first used.
		System.loadLibrary("RushRallyAPK");
	}
	

	EventTracker()
	{
		
	}
		
	public static void TrackEvent(AnalyticEvent event)
	{
			
		if(event != null)
		{	
			if(event.hasDetails())
			{
				Map<String, String> dimensions = new HashMap<String, String>();
				
				for(int i = 0; i < event.eventPairs.size(); i++)
				{					
					AnalyticEventPair eventPair = event.eventPairs.get(i);		
					dimensions.put(eventPair.name, eventPair.value);			
				}
				
				ParseAnalytics.trackEvent(event.name, dimensions);				
			}
			else
			{
				ParseAnalytics.trackEvent(event.name);
			}
		}
	}

}
