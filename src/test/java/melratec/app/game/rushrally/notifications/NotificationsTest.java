/*
 * Shows notifications on a started GameActivity and reads them back from Robolectric's
 * notification manager, checking their ids, text, icons, tap intent and cancelling.
 */
package melratec.app.game.rushrally.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import melratec.app.game.rushrally.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	@Test
	public void triggeredNotificationsShowReopenTheGameAndCancel()
	{
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		int iconId = activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName());
		// A zero id would mean there is no "icon" drawable, and the small-icon check below would
		// prove nothing.
		assertNotEquals(0, iconId);

		int first = Notifications.triggerNotification(activity, "Fuel full", "Race again", "icon", "icon");
		// Each call returns the previous id plus one.
		assertEquals(first + 1, Notifications.triggerNotification(activity, "b", "b", "icon", "icon"));
		assertEquals(first + 2, Notifications.triggerNotification(activity, "c", "c", "icon", "icon"));

		Notification shown = manager.getNotification(first);
		assertEquals("Fuel full", shadowOf(shown).getContentTitle().toString());
		assertEquals("Race again", shadowOf(shown).getContentText().toString());
		// The drawable name passed in resolves to the same resource as the lookup above.
		assertEquals(iconId, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());
		// Tapping the notification reopens GameActivity.
		assertEquals(GameActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		Notifications.cancelNotification(activity, first + 1);
		// Cancelling one id leaves the other two of the three shown.
		assertEquals(2, manager.size());
		assertNull(manager.getNotification(first + 1));
		Notifications.cancelAllNotifications(activity);
		assertEquals(0, manager.size());
	}
}
