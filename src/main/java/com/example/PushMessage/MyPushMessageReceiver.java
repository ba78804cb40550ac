/*
 * Turns each Bmob push broadcast with the message action into a status-bar notification. The
 * payload is parsed as JSON, and its "alert" field becomes the notification text. Tapping the
 * notification opens HomeAty_ in a new task.
 */
package com.example.PushMessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.bmob.push.PushConstants;

import com.example.aty.HomeAty_;
import com.example.wuhanapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends BroadcastReceiver {

	// 自定义接收器必须继承BroadcastReceiver,并重写onReceive方法
	public void onReceive(Context context, Intent intent) {
		String message = null;

		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			message = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			Log.e("bmob", "客户端收到推送内容：" + message);

			String msg = null;
			try {
				JSONObject jo = new JSONObject(message);
				// If the payload isn't JSON or has no "alert" key, msg stays null and the
				// notification is still posted with it.
				msg = jo.getString("alert");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 最普通的通知形式，显示在通知栏中，1.一个图标，2.一个滚动的字幕信息
			// 3.标题和信息内容，4.通知弹出的时间
			Notification baseNotification = new Notification(R.drawable.b7, "WuHanApp", System.currentTimeMillis());
			Intent i = new Intent(context, HomeAty_.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			baseNotification.setLatestEventInfo(context, "WuHanApp", msg, pi);
			// A fixed id of 1 means each new push replaces the previous notification instead of
			// adding another.
			nm.notify(1, baseNotification);
		}
	}
}
