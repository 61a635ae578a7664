/*
 * Schedules a single come-back reminder through AlarmManager and posts it from a broadcast
 * receiver. onStop sets a wake-up alarm one day ahead, and onStart cancels it, so the notification
 * appears only if the game stays away that long. Both use the PendingIntent from getReminder.
 * Because it is the same each time, cancel finds the alarm set earlier, and a new set replaces an
 * older one. When the alarm fires, Receiver creates the channel where needed and posts a
 * notification that opens GameActivity.
 */
package com.quanevo.bfg.placeholder.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;
import com.quanevo.cc5.R;

/**
 * A local reminder to come back to the game: scheduled when the game goes to the background and
 * cancelled when it comes back, so it shows only after a day away.
 */
public class NotificationsScheduler extends ActivityObserver
{
	private static final String CHANNEL_ID = "reminders";
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, one day.
	 */
	private static final long REMINDER_DELAY_MS = 24 * 60 * 60 * 1000L;

	/**
	 * Posts the reminder when its alarm goes off; tapping it opens the game.
	 */
	public static class Receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String srTitle = context.getString(R.string.app_name);
			// Channels exist only from API 26; creating a channel whose id already exists adds no
			// second channel, so every alarm can run this.
			if (Build.VERSION.SDK_INT >= 26)
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, srTitle, NotificationManager.IMPORTANCE_DEFAULT));
			PendingIntent openGame = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_IMMUTABLE);
			// The fixed id 1 means a new reminder replaces one still shown rather than stacking
			// beside it.
			manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
					.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(srTitle)
					.setContentText(context.getString(R.string.notification_reminder_text))
					.setContentIntent(openGame)
					.setAutoCancel(true)
					.build());
		}
	}
	//-----------------------------------------------------------------------------------
	private static PendingIntent getReminder()
	//-----------------------------------------------------------------------------------
	{
		Context context = App.getApp();
		// Same context, request code 0 and intent on every call, so each call resolves to the same
		// PendingIntent, which is what lets onStart cancel the alarm onStop set.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, Receiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	//-----------------------------------------------------------------------------------
	private static AlarmManager getAlarmManager()
	//-----------------------------------------------------------------------------------
	{
		return (AlarmManager) App.getApp().getSystemService(Context.ALARM_SERVICE);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onStop()
	//-----------------------------------------------------------------------------------
	{
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY_MS, getReminder());
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onStart()
	//-----------------------------------------------------------------------------------
	{
		getAlarmManager().cancel(getReminder());
	}
}
