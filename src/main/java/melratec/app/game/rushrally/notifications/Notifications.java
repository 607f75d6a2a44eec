/*
 * Posts status-bar notifications that reopen the game activity when tapped, and cancels them one
 * at a time or all together. Each call to triggerNotification takes the next id from a static
 * counter and returns it, and cancelNotification needs that id to remove the same notification
 * later.
 */
package melratec.app.game.rushrally.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import melratec.app.game.rushrally.GameActivity;

import java.util.logging.Logger;

public class Notifications 
{
	private final static Logger LOGGER = Logger.getLogger("RuApp_" + Notifications.class.getName());

	/**
	 * Next notification id: 0 for the first call, then 1, 2 and so on for the life of the process.
	 */
	private static int m_NumCreatedNotifications = 0;
	
	Notifications() 
	{
	}
	
	static 
	{
		// Loads the native library the first time this class is initialized.
		System.loadLibrary("RushRallyAPK");
	}	

	public static int triggerNotification(Activity activity, String title, String contents, String bigImageName, String smallIconName)
	{
	    Intent intent = new Intent(activity.getApplicationContext(), GameActivity.class);
	    // SINGLE_TOP with CLEAR_TOP brings a running game activity to the front instead of
	    // stacking a new copy on top of it.
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    Resources resources = activity.getResources();
	    // getIdentifier returns 0 when no drawable of that name exists in the app's package.
	    int smallIconId = resources.getIdentifier(smallIconName, "drawable", activity.getPackageName());
	    int bigImageId = resources.getIdentifier(bigImageName, "drawable", activity.getPackageName());
	    Bitmap bitmap = BitmapFactory.decodeResource(resources, bigImageId);
	    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
	    // PendingIntent, which is updated in place.
	    PendingIntent pIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getApplicationContext());
		Notification notification = builder.setSmallIcon(smallIconId).setLargeIcon(bitmap).setContentTitle(title).setContentText(contents).setContentIntent(pIntent).setAutoCancel(true).build();
		
		// The id is read before the increment, so the returned id is the one passed to notify.
		int createdNotification = Notifications.m_NumCreatedNotifications;
		Notifications.m_NumCreatedNotifications++;
		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE);
		notificationManager.notify(createdNotification, notification);
		return createdNotification;
	}

	public static void cancelNotification(Activity activity, int notificationId)
	{
	    NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE);
	    notificationManager.cancel(notificationId);
	}
	
	public static void cancelAllNotifications(Activity activity)
	{
	    NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE);
	    notificationManager.cancelAll();
	}
}
