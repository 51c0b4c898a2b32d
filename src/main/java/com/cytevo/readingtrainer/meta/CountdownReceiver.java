/*
 * Broadcast receiver that posts a notification greeting the current user by name, but only when
 * the app is not visible. Tapping the notification opens TrainingView. While the app is on screen,
 * a received broadcast does nothing.
 */
package com.cytevo.readingtrainer.meta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.TrainingView;
import com.cytevo.readingtrainer.data.UserStore;

public class CountdownReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SchnellerlesenApp.isAppVisible) {
			String userName = UserStore.getCurrentUser().getName();
			// The user's name fills the placeholder in the localized ticker text.
			CharSequence tickerText = L10N.loc("SLMB_trainingsplanNotification", new Object[] { userName });
			Intent notifyIntent = new Intent(context, TrainingView.class);
			// CLEAR_TOP together with SINGLE_TOP brings an existing TrainingView forward instead
			// of stacking a new copy on top.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);			

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
			
			Notification newUnitNotif = new Notification(ImageProvider.getInstance().getNotificationIconRessource(), tickerText, System.currentTimeMillis()); 
	        newUnitNotif.icon = ImageProvider.getInstance().getNotificationIconRessource();
	        // Auto-cancel removes the notification once the user taps it.
	        newUnitNotif.flags |= Notification.FLAG_AUTO_CANCEL;
	        newUnitNotif.setLatestEventInfo(context, context.getString(R.string.app_name), tickerText, contentIntent);
	        NotificationManager mNotificationManager =
	            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // The fixed id makes each new notification replace the previous one instead of
	        // piling up.
	        mNotificationManager.notify(TrainingView.NOTIF_ID_PAUSE_FORCED, newUnitNotif);
		}
	}
}
