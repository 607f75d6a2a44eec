/*
 * Holds one key/value detail of an analytics event.
 */
package melratec.app.game.rushrally.analytics;

public class AnalyticEventPair
{
	public String name;
	public String value;

	AnalyticEventPair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

}
