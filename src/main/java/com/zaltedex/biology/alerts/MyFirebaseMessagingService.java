/*
 * Receives Firebase Cloud Messaging data messages, stores each one as an unread row in the alerts
 * table and posts a system notification. onMessageReceived fills in defaults for missing keys:
 * empty strings, type "msg" and today's date from AppHelper. It then saves before notifying, so
 * the row exists before any notification work starts. With a link, the image is fetched as a
 * bitmap by Glide and the notification is posted when it is ready; without one, it is posted at
 * once. Tapping any of these notifications opens AlertListActivity, where AlertAdapter marks shown
 * rows read.
 */
package com.zaltedex.biology.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	   AppHelper helper;
	   private void showNotification(String title, String body, String img) {
	       Intent intent = new Intent(this, AlertListActivity.class);
	       // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK makes the list
	       // the root of a fresh task.
	       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       // Every notification uses the same request code and intent, so they all open the alert
	       // list, not the single alert; the shared intent stays usable after a tap.
	       PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
	               PendingIntent.FLAG_UPDATE_CURRENT);
	       String channelId = getString(R.string.CHANNEL_ID);
	       Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		   NotificationManager notificationManager =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		   Random random = new Random();
		   // nextInt(9999) gives 0 to 9998, so m falls in 1 to 9999. A repeated id replaces the
		   // earlier notification with that id.
		   int m = random.nextInt(9999) + 1;
		   // Oreo Notification Channel
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel that already exists does not reset its importance, so doing
				// this on every message is harmless.
				NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.CHANNEL_ID), NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(notificationChannel);
		   }
		   // img is never null here, because onMessageReceived turns a missing link into "".
		   if(img.equals("")){
				NotificationCompat.Builder notificationBuilder =
						new NotificationCompat.Builder(getApplicationContext(), channelId)
								.setSmallIcon(R.drawable.ic_noti)
								.setContentTitle(title)
								.setContentText(body)
								.setAutoCancel(true)
								.setSound(defaultSoundUri)
								.setContentIntent(pendingIntent);

				notificationManager.notify(m, notificationBuilder.build());
			}else{
				// The load runs asynchronously, and the notification is built in the callback
				// using the channel, sound, intent and id chosen above.
				Glide.with(MyFirebaseMessagingService.this)
						.asBitmap()
						.load(img)
						.into(new CustomTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								// bigLargeIcon(null) drops the large icon in the expanded view, so
								// the picture is not shown twice.
								NotificationCompat.Builder notificationBuilder =
										new NotificationCompat.Builder(getApplicationContext(), channelId)
												.setSmallIcon(R.drawable.ic_noti)
												.setContentTitle(title)
												.setContentText(body)
												.setAutoCancel(true)
												.setLargeIcon(resource)
												.setStyle(new NotificationCompat.BigPictureStyle()
														.bigPicture(resource)
														.bigLargeIcon(null))
												.setSound(defaultSoundUri)
												.setContentIntent(pendingIntent);

								notificationManager.notify(m, notificationBuilder.build());
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
							}
						});
			}
	   }

	   @Override
	    public void onMessageReceived(RemoteMessage message) {
	       helper = new AppHelper(getApplicationContext());
	       // Each missing key gets a default, so saveAlert and showNotification always receive
	       // non-null strings.
	       String title = message.getData().get("title") == null ? "" : message.getData().get("title");
	       String msg = message.getData().get("message") == null ? "" : message.getData().get("message");
	       String type = message.getData().get("type") == null ? "msg" : message.getData().get("type");
	       String dated = message.getData().get("dated") == null ? helper.getTodayDate() : message.getData().get("dated");
	       String link = message.getData().get("link") == null ? "" : message.getData().get("link");
	       Log.d("MIK FirebaseMsgService", "Alert Data = " + title + "...." + msg + "...." + type + "....." + dated + "......" + link + "....");
	       // Status "0" marks the row unread until AlertAdapter binds it.
	       saveAlert(title,msg,link,type,dated);
	       showNotification(title, msg, link);
	    }

		@Override
		public void onNewToken(String Token) {

		}
	    /**
	     * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing, so
	     * the catch only sees other errors.
	     */
	    public void saveAlert(String title, String msg, String link, String type, String dated)
			{
				AssetDatabaseHelper openHelper = new AssetDatabaseHelper(MyFirebaseMessagingService.this, AppHelper.getDbName());
				SQLiteDatabase db = openHelper.openDatabase();
				ContentValues cv = new ContentValues();
				cv.put("title", title);
				cv.put("message", msg);
				cv.put("link", link);
				cv.put("type", type);
				cv.put("dated", dated);
				cv.put("status", "0");
				try {
					db.insert("alerts", null, cv);
					Log.d("MIK FirebaseMsgService", "Saved");
				} catch (Exception e) {
					Log.d("MIK FirebaseMsgService", e.getMessage());
				}
			}

	}
