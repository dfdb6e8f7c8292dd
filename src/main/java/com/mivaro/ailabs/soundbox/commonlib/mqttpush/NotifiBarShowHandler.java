/*
 * Builds and shows one tappable notification for a service push when a message reaches the
 * handler. The constructor captures the push fields. handleMessage derives an integer id from
 * serviceId and uses it as both the PendingIntent request code and the notification id. The
 * notification opens a deep-link view intent that carries the tab extra. On Android O and later, a
 * high-importance channel is registered before building.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;

public class NotifiBarShowHandler extends Handler {

	public final static int MESSAGE_TAB_INDEX = 3 ;  // 跳转的tab Index

	private String serviceId; // 存在serviceId 为字符串的情况，目前先兼容
	private String message;
	private String dashGouflag;
	private long pushTime;
	private Context context;

	/**
	 * One fixed channel id and name are shared by all pushes. Re-registering an existing channel
	 * id does not change the importance the user has set for it.
	 */
	private String channelId = "23";
	private String channneName = "testName";


	public NotifiBarShowHandler(Context c, String serviceId, String message, String dashGouflag,long pushTime) {
		this.context = c;
		this.serviceId = serviceId;
		this.message = message;
		this.dashGouflag = dashGouflag;
		this.pushTime=pushTime;
	}

	@Override
	public void handleMessage(Message message) {

		int notificationId = CommonUtils.parseIntByString(serviceId);
		Uri uri = Uri.parse("soundbox://app:8888/main");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("gotoTab", MESSAGE_TAB_INDEX);
		// FLAG_UPDATE_CURRENT with the serviceId-based request code makes a later push for the
		// same id replace the extras of the earlier pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channneName, NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
		}
		int smallIconId = context.getResources().getIdentifier("app_ic_launcher", "mipmap", context.getPackageName());
		builder.setSmallIcon(smallIconId);
		builder.setContentTitle(context.getResources().getString(R.string.app_name));
		builder.setContentText(this.message);
		builder.setContentIntent(contentIntent);
		Notification mNotification = builder.getNotification();
		// A non-positive push time, for example 0, falls back to the current clock for the
		// displayed time.
		if (pushTime <= 0) {
			mNotification.when = System.currentTimeMillis();
		} else {
			mNotification.when = pushTime;
		}
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Cancelling first and then notifying with the same id replaces any earlier notification
		// for that serviceId.
		notificationManager.cancel(notificationId);
		notificationManager.notify(notificationId, mNotification);
	}
}
