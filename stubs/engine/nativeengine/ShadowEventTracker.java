package nativeengine;

import melratec.app.game.rushrally.analytics.EventTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for loading the engine library: on a device NativeActivity has already loaded it. */
@Implements(EventTracker.class)
public class ShadowEventTracker
{
	@Implementation
	public static void __staticInitializer__()
	{
		EngineLog.libraryLoaded(EventTracker.class);
	}
}
