package nativeengine;

import melratec.app.game.rushrally.notifications.Notifications;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for loading the engine library: on a device NativeActivity has already loaded it. */
@Implements(Notifications.class)
public class ShadowNotifications
{
	@Implementation
	public static void __staticInitializer__()
	{
		EngineLog.libraryLoaded(Notifications.class);
	}
}
